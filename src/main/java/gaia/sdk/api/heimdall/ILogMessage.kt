/*
 * A log entry's contract: one of four severity levels plus message text.
 */
package gaia.sdk.api.heimdall

interface ILogMessage {

  fun severity(): Severity

  fun message(): String

  enum class Severity {
    DEBUG, INFO, WARN, ERROR
  }
}

/*
 * Holds a log severity and its text and returns them through the ILogMessage accessors.
 */
package gaia.sdk.heimdall

import gaia.sdk.api.heimdall.ILogMessage

data class HeimdallLogMessage(
  val severity: ILogMessage.Severity,
  val message: String
) : ILogMessage {

  override fun severity(): ILogMessage.Severity {
    return severity
  }

  override fun message(): String {
    return message
  }
}

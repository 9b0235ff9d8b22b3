/*
 * Command-line demo that builds a Heimdall client, sends one mutation carrying the same text as
 * each of the four impulse kinds, and prints the decoded response.
 */
package example

import gaia.sdk.api.heimdall.ILogMessage
import gaia.sdk.heimdall.HeimdallClientBuilder
import gaia.sdk.heimdall.HeimdallLogMessage
import gaia.sdk.heimdall.HeimdallRequest
import reactor.core.publisher.Mono

/**
 * Arguments: url, API key, secret, text.
 */
fun main(args: Array<String>) {
  // Array destructuring throws if fewer than four arguments are given; extra ones are ignored.
  val (url, key, secret, text) = args
  val client = HeimdallClientBuilder.http(url).withApiKey(key).withSecret(secret).build()
  val request = HeimdallRequest()
    .withImpulse(text.toByteArray(), "identity", "client", "user")
    .withImpulseContext(text.toByteArray(), "identity", "client", "user")
    .withImpulseNotification(text.toByteArray(), "identity", "client", "user")
    .withImpulseLog(HeimdallLogMessage(ILogMessage.Severity.INFO, text), "identity", "client", "user")
  println(Mono.from(client.mutation(request)).block())
}

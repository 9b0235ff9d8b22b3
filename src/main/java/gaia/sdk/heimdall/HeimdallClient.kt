/*
 * Builds a Heimdall mutation, packs it with its variables, a millisecond timestamp and a nonce
 * into a JSON map, and passes the encoded bytes and client options to the transporter, returning
 * its publisher. mutation renders a HeimdallRequest into statement text and then delegates to
 * mutationNative.
 */
package gaia.sdk.heimdall

import com.fasterxml.jackson.databind.ObjectMapper
import gaia.sdk.api.ClientOptions
import gaia.sdk.api.ITransporter
import org.reactivestreams.Publisher
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

class HeimdallClient(override val options: ClientOptions, private val transporter: ITransporter) : IHeimdallClient {

  private val json: ObjectMapper = ObjectMapper()
  /**
   * Seeded with a random long and advanced once per mutationNative call, so calls on one client
   * get distinct nonces until the counter wraps.
   */
  private val nonce: AtomicLong = AtomicLong(SecureRandom().nextLong())

  override fun mutationNative(statement: String, variables: Map<String, Any>): Publisher<HeimdallResponse> {
    val body: MutableMap<String, Any> = HashMap()
    body["statement"] = statement
    body["variables"] = variables
    body["timestamp"] = System.currentTimeMillis()
    // Sent as a decimal string rather than a JSON number.
    body["nonce"] = nonce.getAndIncrement().toString()
    log.apply {
      if (isDebugEnabled) {
        debug("Statement: $statement")
        debug("Variables: $variables")
      }
    }
    val payload = json.writeValueAsBytes(body)
    log.apply {
      if (isTraceEnabled) {
        trace("Payload: " + String(payload, Charsets.UTF_8))
      }
    }
    return transporter.transport(options, HeimdallResponse::class.java, payload)
  }

  override fun mutation(request: HeimdallRequest): Publisher<HeimdallResponse> {
    // For example, one plain impulse gives "mutation heimdall($impulse1 : Impulse) {
    // dispatchImpulse(impulse:$impulse1) }".
    val statement = "mutation heimdall(${request.header}) { ${request.body} }"
    return mutationNative(statement, request.variables)
  }

  companion object {
    private val log: Logger = LoggerFactory.getLogger(
      this::class.java.enclosingClass
    )
  }
}

/*
 * Collects impulses of four kinds and renders them as parts of a mutation. header declares each
 * variable with its type, and body lists one dispatch call per impulse. variables maps each name
 * to its payload and identity header.
 */
package gaia.sdk.heimdall

import com.fasterxml.jackson.databind.ObjectMapper
import gaia.sdk.api.heimdall.ILogMessage
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class HeimdallRequest {
  /**
   * Shared by all four kinds, so names run impulse1, impulse2 and so on in call order and never
   * repeat within one request.
   */
  private val counter = AtomicInteger()
  private val impulses: MutableList<String> = ArrayList<String>()
  private val impulseType: MutableMap<String, String> = HashMap()
    val variables: HashMap<String, Map<String, Any>> = HashMap()
  private val objectMapper = ObjectMapper()


  fun withImpulse(payload: ByteArray, identityId: String, clientId: String, userId: String): HeimdallRequest {
 val name = "impulse" + counter.incrementAndGet()
    impulses.add("dispatchImpulse(impulse:\$" + name + ")")
    impulseType[name] = "Impulse"
    // When the client serializes the body, Jackson writes this ByteArray as a Base64 string.
    variables[name] = mapOf(
      "impulsePayload" to payload,
      "impulseHeader" to mapOf(
        "identityId" to identityId,
        "clientId" to clientId,
        "userId" to userId
      )
    )
    return this
  }

  fun withImpulseContext(payload: ByteArray, identityId: String, clientId: String, userId: String): HeimdallRequest {
    val name = "impulse" + counter.incrementAndGet()
    impulses.add("dispatchImpulseContext(context:\$" + name + ")")
    impulseType[name] = "ImpulseContext"
    variables[name] = mapOf(
      "impulseContextPayload" to payload,
      "impulseContextHeader" to mapOf(
        "identityId" to identityId,
        "clientId" to clientId,
        "userId" to userId
      )
    )
    return this
  }

  fun withImpulseNotification(payload: ByteArray, identityId: String, clientId: String, userId: String): HeimdallRequest {
    val name = "impulse" + counter.incrementAndGet()
    impulses.add("dispatchImpulseNotification(notification:\$" + name + ")")
    impulseType[name] = "ImpulseNotification"
    variables[name] = mapOf(
      "impulseNotificationPayload" to payload,
      "impulseNotificationHeader" to mapOf(
        "identityId" to identityId,
        "clientId" to clientId,
        "userId" to userId
      )
    )
    return this
  }

  fun withImpulseLog(message: ILogMessage, identityId: String, clientId: String, userId: String): HeimdallRequest {
    // The message is turned into JSON bytes here, so its payload is stored as bytes like the other
    // kinds.
    val serializedLogMessage = objectMapper.writeValueAsBytes(message)
    val name = "impulse" + counter.incrementAndGet()
    impulses.add("dispatchImpulseLog(log:\$" + name + ")")
    impulseType[name] = "ImpulseLog"
    variables[name] = mapOf(
      "impulseLogPayload" to serializedLogMessage,
      "impulseLogHeader" to mapOf(
        "identityId" to identityId,
        "clientId" to clientId,
        "userId" to userId
      )
    )
    return this
  }

  val header: String
    get() = impulseType.keys.map { "\$$it : ${impulseType[it]}" }.joinToString(", ")

    val body: String
    get() = impulses.joinToString(" ")
}

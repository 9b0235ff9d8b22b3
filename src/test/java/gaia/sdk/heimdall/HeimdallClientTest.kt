package gaia.sdk.heimdall

import com.fasterxml.jackson.databind.ObjectMapper
import gaia.sdk.api.ClientOptions
import gaia.sdk.api.ITransporter
import gaia.sdk.api.heimdall.ILogMessage
import gaia.sdk.support.HMAC
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.reactivestreams.Publisher
import reactor.core.publisher.Mono
import stubs.HeimdallStandIn

class HeimdallClientTest {

  /**
   * Port 0 lets the system pick a free port, and the url uses the port actually bound.
   */
  private val server = HeimdallStandIn("key", "secret").start(0)
  private val url = "http://localhost:${server.port()}/"

  @AfterEach
  fun stop() = server.disposeNow()

  private fun client(secret: String) = HeimdallClientBuilder.http(url).withApiKey("key").withSecret(secret).build()

  @Test
  fun `a request with all four kinds comes back with all four flags true`() {
    val request = HeimdallRequest()
      .withImpulse("a".toByteArray(), "identity", "client", "user")
      .withImpulseContext("b".toByteArray(), "identity", "client", "user")
      .withImpulseNotification("c".toByteArray(), "identity", "client", "user")
      .withImpulseLog(HeimdallLogMessage(ILogMessage.Severity.WARN, "d"), "identity", "client", "user")
    val response = Mono.from(client("secret").mutation(request)).block()!!
    assertEquals(HeimdallResponse.Data(true, true, true, true), response.data)
    assertNull(response.errors)
  }

  @Test
  fun `the wrong secret comes back with errors and no data`() {
    val request = HeimdallRequest().withImpulse("a".toByteArray(), "identity", "client", "user")
    val response = Mono.from(client("wrong").mutation(request)).block()!!
    assertNull(response.data)
    assertNotNull(response.errors)
  }

  @Test
  fun `mutationNative dispatches a raw statement and variables`() {
    val variables = mapOf("i" to mapOf(
      "impulsePayload" to "a".toByteArray(),
      "impulseHeader" to mapOf("identityId" to "identity", "clientId" to "client", "userId" to "user")))
    val statement = "mutation heimdall(\$i : Impulse) { dispatchImpulse(impulse:\$i) }"
    val response = Mono.from(client("secret").mutationNative(statement, variables)).block()!!
    assertEquals(true, response.data!!.dispatchImpulse)
  }

  @Test
  fun `a refused connection ends the response with an error`() {
    val client = client("secret")
    // With nothing listening, the connection is refused and block rethrows that error.
    server.disposeNow()
    assertThrows<Exception> { Mono.from(client.mutation(HeimdallRequest())).block() }
  }

  @Test
  fun `mutation builds the statement and the nonce moves on by one per call as a string`() {
    val payloads = ArrayList<ByteArray>()
    val transporter = object : ITransporter {
      override fun <T : Any> transport(options: ClientOptions, type: Class<T>, payload: ByteArray): Publisher<T> {
        payloads.add(payload)
        return Mono.empty()
      }
    }
    val client = HeimdallClient(ClientOptions("key", HMAC("secret")), transporter)
    // The returned publishers are never subscribed, so this relies on mutation calling transport
    // before it returns.
    repeat(2) { client.mutation(HeimdallRequest().withImpulse("a".toByteArray(), "identity", "client", "user")) }
    val (first, second) = payloads.map { ObjectMapper().readTree(it) }
    assertEquals("mutation heimdall(\$impulse1 : Impulse) { dispatchImpulse(impulse:\$impulse1) }", first["statement"].textValue())
    // textValue is null for a numeric node, so this also fails if the nonce is not sent as a
    // string.
    assertEquals(first["nonce"].textValue().toLong() + 1, second["nonce"].textValue().toLong())
  }
}

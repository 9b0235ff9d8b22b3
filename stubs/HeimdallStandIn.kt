// Stand-in for the Heimdall endpoint, which can't be had here: not the real server. It checks the
// signature and the shape of each dispatched variable, prints what it received and answers in kind.
package stubs

import com.fasterxml.jackson.databind.ObjectMapper
import gaia.sdk.support.HMAC
import reactor.core.publisher.Mono
import reactor.netty.DisposableServer
import reactor.netty.http.server.HttpServer

class HeimdallStandIn(private val apiKey: String, secret: String) {

  private val json = ObjectMapper()
  private val hmac = HMAC(secret)

  fun start(port: Int): DisposableServer = HttpServer.create().host("localhost").port(port)
    .route { routes ->
      routes.post("/**") { request, response ->
        request.receive().aggregate().asByteArray().defaultIfEmpty(ByteArray(0)).flatMap { body ->
          val (status, answer) = answer(request.requestHeaders()["Authorization"], body)
          response.status(status).header("Content-Type", "application/json")
            .sendByteArray(Mono.just(json.writeValueAsBytes(answer))).then()
        }
      }
    }
    .bindNow()

  private fun answer(authorization: String?, body: ByteArray): Pair<Int, Map<String, Any>> {
    if (authorization != "HMAC $apiKey:${hmac.sign(body)}") {
      return 401 to mapOf("errors" to listOf("Authorization does not match the API key and the signed body"))
    }
    val request = json.readTree(body)
    val statement = request["statement"].asText()
    val types = Regex("""\$(\w+)\s*:\s*(\w+)""").findAll(statement).associate { it.groupValues[1] to it.groupValues[2] }
    val data = LinkedHashMap<String, Boolean>()
    val errors = ArrayList<String>()
    for (dispatch in Regex("""(dispatch\w+)\(\w+:\$(\w+)\)""").findAll(statement)) {
      val (field, name) = dispatch.destructured
      val prefix = types[name]?.replaceFirstChar { it.lowercase() }
      val entry = request["variables"]?.get(name)
      val payload = entry?.get("${prefix}Payload")
      val header = entry?.get("${prefix}Header")
      val ids = listOf("identityId", "clientId", "userId").map { header?.get(it)?.textValue() }
      if (payload == null || !payload.isTextual || null in ids) {
        errors.add("$field(\$$name) lacks ${prefix}Payload or a ${prefix}Header with identityId, clientId and userId")
        continue
      }
      println("$field identityId=${ids[0]} clientId=${ids[1]} userId=${ids[2]} payload=${String(payload.binaryValue())}")
      data[field] = true
    }
    return 200 to if (errors.isEmpty()) mapOf("data" to data) else mapOf("data" to data, "errors" to errors)
  }
}

/**
 * Arguments: port, API key, secret.
 */
fun main(args: Array<String>) {
  val server = HeimdallStandIn(args[1], args[2]).start(args[0].toInt())
  println("Heimdall stand-in listening on http://localhost:${server.port()}/")
  server.onDispose().block()
}

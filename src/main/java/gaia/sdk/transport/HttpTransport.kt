/*
 * Posts a signed JSON payload to one fixed url through Reactor Netty and decodes the whole
 * response body into the requested type with Jackson. On each call it signs the payload, sets the
 * headers, sends the bytes and collects the body before decoding. A refused connection or a body
 * that does not parse ends the publisher with an error.
 */
package gaia.sdk.transport

import com.fasterxml.jackson.databind.ObjectMapper
import gaia.sdk.api.ClientOptions
import gaia.sdk.api.ITransporter
import org.reactivestreams.Publisher
import reactor.core.publisher.Mono
import reactor.netty.ByteBufFlux
import reactor.netty.http.client.HttpClient

class HttpTransport(private val url: String, private val client: HttpClient) : ITransporter {

  private val json: ObjectMapper = ObjectMapper()

  /**
   * The body is decoded whatever the HTTP status, since a refusal carries its errors in the same shape.
   */
  override fun <T : Any> transport(options: ClientOptions, type: Class<T>, payload: ByteArray): Publisher<T> {
    return client
      .headers {
        it.set("Content-Type", "application/json")
        // The signature covers the exact bytes posted, so the receiver can recompute it from the
        // body alone.
        it.set("Authorization", "HMAC ${options.apiKey}:${options.hmac.sign(payload)}")
      }
      .post()
      .uri(url)
      .send(ByteBufFlux.fromInbound(Mono.just(payload)))
      .responseSingle { _, body -> body.asByteArray() }
      .map { json.readValue(it, type) }
  }
}

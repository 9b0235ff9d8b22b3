/*
 * Gathers an API key and a secret through chained setters on a builder bound to an HTTP transport,
 * then turns them into ClientOptions for a new HeimdallClient.
 */
package gaia.sdk.heimdall

import gaia.sdk.api.ClientOptions
import gaia.sdk.api.ITransporter
import gaia.sdk.support.HMAC
import gaia.sdk.transport.HttpTransport
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import reactor.netty.http.client.HttpClient

class HeimdallClientBuilder {

  val transporter: ITransporter
  /**
   * Both lateinit fields must be set before build, because reading an unset one throws.
   */
  lateinit var apiKey : String
  lateinit var secret : String

  private constructor(transporter: ITransporter) {
    this.transporter = transporter
  }

  fun withApiKey(key: String): HeimdallClientBuilder {
    apiKey = key
    return this
  }

  fun withSecret(secret : String): HeimdallClientBuilder {
    this.secret = secret
    return this
  }

  fun build(): HeimdallClient {
    val options = ClientOptions(
      apiKey,
      HMAC(secret)
    )
    return HeimdallClient(options, transporter)
  }

  companion object  {
    @JvmOverloads
    @JvmStatic
    fun http(url: String, client: HttpClient = HttpClient.create()): HeimdallClientBuilder {
      return HeimdallClientBuilder(HttpTransport(url, client))
    }
  }
}

/*
 * Signs byte payloads with HmacSHA256 under a key made from the UTF-8 bytes of the secret.
 */
package gaia.sdk.support

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HMAC(secret: String) {

  private val key = SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256")

  /**
   * HmacSHA256 of the exact bytes, as Base64 text.
   */
  fun sign(payload: ByteArray): String {
    // A fresh Mac on each call means concurrent sign calls share no mutable state.
    val mac = Mac.getInstance(key.algorithm)
    mac.init(key)
    return Base64.getEncoder().encodeToString(mac.doFinal(payload))
  }
}

package gaia.sdk.api

import org.reactivestreams.Publisher

interface ITransporter {

  /**
   * Sends the payload bytes unchanged and decodes the answer into the given type.
   */
  fun <T : Any> transport(options: ClientOptions, type: Class<T>, payload: ByteArray): Publisher<T>
}

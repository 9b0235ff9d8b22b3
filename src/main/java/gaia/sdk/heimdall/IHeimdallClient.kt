/*
 * Sends mutations, either as raw statement text with variables or as a request object, and emits
 * each reply through a Publisher.
 */
package gaia.sdk.heimdall

import gaia.sdk.api.ClientOptions
import org.reactivestreams.Publisher

interface IHeimdallClient {

    val options: ClientOptions

    fun mutationNative(statement: String, variables: Map<String, Any>): Publisher<HeimdallResponse>

    fun mutation(request: HeimdallRequest): Publisher<HeimdallResponse>
}

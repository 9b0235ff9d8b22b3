/*
 * Holds a deserialized mutation reply that Jackson builds through the annotated constructors,
 * mapping the JSON keys data, logs and errors; each is nullable, so a missing key yields null.
 */
package gaia.sdk.heimdall

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class HeimdallResponse @JsonCreator constructor(
        @JsonProperty("data") val data: Data?,
        @JsonProperty("logs") val logs: Map<String, List<String>>?,
        @JsonProperty("errors") val errors: List<Any>?) {

    /**
     * Holds one nullable Boolean result for each of the four dispatch fields.
     */
    data class Data @JsonCreator constructor(
            @JsonProperty("dispatchImpulse") val dispatchImpulse: Boolean?,
            @JsonProperty("dispatchImpulseContext") val dispatchImpulseContext: Boolean?,
            @JsonProperty("dispatchImpulseNotification") val dispatchImpulseNotification: Boolean?,
            @JsonProperty("dispatchImpulseLog") val dispatchImpulseLog: Boolean?)
}

package gaia.sdk.api

import gaia.sdk.support.HMAC

/**
 * What a transporter needs on every call: the API key it names and the HMAC that signs the payload.
 */
class ClientOptions(val apiKey: String, val hmac: HMAC)

package vc

/**
 * Request body that registers a device's push token with the backend (despite the name).
 */
class TokenResponse {
    /**
     * Gson leaves null fields out of the JSON.
     */
    var deviceId: String? = null
    var token: String? = null
    var type: String? = null
}

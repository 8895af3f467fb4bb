package models

/** The session token a login hands out, with the scheme it is sent under. */
class TokenResponse(val accessToken: String?, private val type: String) {
    /**
     * The only way to read type from outside.
     */
    fun tokenType(): String = type
}

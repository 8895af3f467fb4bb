/*
 * Maps request failures to text for the user.
 */
package hd

import retrofit2.HttpException
import java.io.IOException
import javax.inject.Inject

/** Turns a failed request into a message for the user. */
class ApiError @Inject constructor() {
    /**
     * Example: a 400 body {"message":"x"} gives x, a non-blank body without that field is returned
     * whole, and an empty body gives Error 400.
     */
    fun toMessage(t: Throwable): String = when (t) {
        is HttpException -> t.response()?.errorBody()?.string()?.takeIf { it.isNotBlank() }
            ?.let { body -> Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1) ?: body }
            ?: "Error ${t.code()}"
        is IOException -> "No hay conexión con el servidor"
        else -> t.message ?: "Error desconocido"
    }
}

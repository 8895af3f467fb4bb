package ea

import com.google.gson.Gson

/** Parses JSON text into an object of the given class. */
object JsonUtils {
    /**
     * This is static, so Java callers reach it as JsonUtils.fromJson.
     */
    @JvmStatic
    fun <T> fromJson(gson: Gson, json: String, cls: Class<T>): T = gson.fromJson(json, cls)
}

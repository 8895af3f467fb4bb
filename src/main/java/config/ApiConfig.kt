package config

import com.galtalio.selfcare.R
import managers.ContextHolder

/**
 * The backend base URL, always ending with "/". The system property "selfcare.api.baseUrl" wins
 * (tests point it at the in-process backend); otherwise the string resource api_base_url.
 */
object ApiConfig {
    /**
     * JvmStatic lets Java callers write ApiConfig.getBaseUrl() without going through INSTANCE.
     */
    @JvmStatic
    fun getBaseUrl(): String =
        System.getProperty("selfcare.api.baseUrl")
            ?: ContextHolder.context.getString(R.string.api_base_url)
}

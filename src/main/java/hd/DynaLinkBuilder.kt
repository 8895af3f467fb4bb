package hd

import android.net.Uri
import com.galtalio.selfcare.R
import managers.ContextHolder

/** Builds the app's link (on its deep-link host) that carries a push message's text. */
class DynaLinkBuilder {
    /**
     * appendQueryParameter encodes the body, so "hola mundo" becomes mensaje=hola%20mundo and an &
     * stays inside the parameter.
     */
    fun build(body: String): String =
        Uri.Builder()
            .scheme("https")
            .authority(ContextHolder.context.getString(R.string.deep_link_host))
            .appendPath("notificacion")
            .appendQueryParameter("mensaje", body)
            .build()
            .toString()
}

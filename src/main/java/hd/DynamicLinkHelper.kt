package hd

import android.app.Activity
import android.content.Intent

/**
 * Holds the pending deep link (the last path segment of a link, or a numeric line-linking code),
 * its query params and the flags that SplashActivity, MainActivity and the screens set while they
 * route it. An object, so Java and Kotlin reach it statically; Dagger hands the same object out.
 */
object DynamicLinkHelper {

    /**
     * link is what gets routed. pendingLink is a separate slot that linkPath prefers and clearLink
     * leaves alone.
     */
    private var link: String? = null
    private val params = mutableMapOf<String, String>()
    private var linkFlag = false
    private var sessionFlag = false
    private var pendingLink = ""
    private var pendingSessionActive = false
    private var finished = false
    /**
     * consumed stops pendingAction from handing out the same link twice.
     */
    private var consumed = false
    private var loggedIn = false
    /**
     * This is what pendingAction last handed out, kept until handleLink or clearLink takes it.
     */
    private var takenAction: String? = null

    @JvmStatic fun hasLink(): Boolean = !link.isNullOrEmpty()
    @JvmStatic fun getLink(): String? = link

    @JvmStatic
    fun setLink(value: String?) {
        link = value
        // A newly set link can be taken again, even when it equals the previous one.
        consumed = false
    }

    /**
     * This replaces all params; keys from an earlier link don't carry over.
     */
    @JvmStatic fun setParams(values: Map<String, String>) { params.clear(); params.putAll(values) }
    @JvmStatic fun setLinkFlag(value: Boolean) { linkFlag = value }
    @JvmStatic fun setSessionFlag(value: Boolean) { sessionFlag = value }
    @JvmStatic fun setFinished(value: Boolean) { finished = value }
    @JvmStatic fun setConsumed(value: Boolean) { consumed = value }
    @JvmStatic fun setLoggedIn(value: Boolean) { loggedIn = value }

    @JvmStatic
    fun setPendingLink(value: String, sessionActive: Boolean) {
        pendingLink = value
        pendingSessionActive = sessionActive
    }

    @JvmStatic
    fun getStatus(): String =
        "linkFlag=$linkFlag session=$sessionFlag pending=$pendingLink finished=$finished consumed=$consumed loggedIn=$loggedIn"

    /** The link waiting to be acted on; reading it takes it, so it is acted on once. */
    val pendingAction: String?
        get() {
            // This returns null when there is no link or it was already taken or marked handled.
            if (consumed || link.isNullOrEmpty()) return null
            consumed = true
            takenAction = link
            return link
        }

    /** Opens the screen for a link just taken from [pendingAction] that the caller did not handle. */
    @JvmStatic
    fun handleLink(activity: Activity) {
        // Taking the target first means a second call opens nothing.
        val target = takenAction ?: return
        takenAction = null
        // Order matters: help and line linking open without a login, so they must stay above the
        // login check.
        val screen = when {
            target == "ayuda" -> "AyudaV2Activity"
            target.equals("registra-tu-numero-virgin", true) -> "LoginActivity"
            !AppPreferences.isLoggedIn() -> return
            target == "preferencias" || target == "recurrencia" -> "PreferenceActivity"
            target == "historial" || target == "perfil" -> "ProfileActivity"
            // A link made only of digits, such as 123456, is a line-linking code.
            target.matches(Regex("\\d+")) -> "EnchufateActivity"
            else -> return
        }
        // The screen is started by class name, so a renamed activity is caught only at run time.
        activity.startActivity(Intent().setClassName(activity, "com.galtalio.selfcare.activities.$screen"))
    }

    // ---- readers used by the screens a link leads to ----
    @JvmStatic fun hasPendingLink(): Boolean = pendingLink.isNotEmpty() || hasLink()
    /**
     * A pending link wins over the current one.
     */
    @JvmStatic fun linkPath(): String? = pendingLink.ifEmpty { link }
    @JvmStatic fun getLinkTarget(): String? = link
    @JvmStatic fun hasLinkTarget(): Boolean = hasLink()
    /**
     * The destination param, when present, overrides the link itself.
     */
    @JvmStatic fun getDestination(): String? = params["destination"] ?: link
    /** The numeric line-linking code a link carried. */
    @JvmStatic fun fetchPendingCode(): String? = link?.takeIf { linkFlag }

    // ---- clearing ----
    @JvmStatic fun clearLink() { link = null; takenAction = null }
    @JvmStatic fun clearParams() = params.clear()
    @JvmStatic fun resetLinkTarget() = clearLink()
    @JvmStatic fun resetLinkState() { linkFlag = false; sessionFlag = false }

    @JvmStatic
    fun clearSession() {
        // Link, params and the consumed flag are left as they are.
        resetLinkState()
        pendingLink = ""
        pendingSessionActive = false
    }

    /** Marks the link as handled by the screen that opened for it. */
    @JvmStatic fun handleDynamicLink() { consumed = true }
    @JvmStatic fun handleLaunchLink() = clearLink()
    @JvmStatic fun prepare() = resetLinkTarget()
    @JvmStatic fun refresh() = resetLinkState()
    @JvmStatic fun initialize() = clearParams()
    /**
     * This has the same effect as handleDynamicLink.
     */
    @JvmStatic fun update() { consumed = true }
}

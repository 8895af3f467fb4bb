/*
 * Reads and writes the app's settings, session tokens, user data and one-time overlay flags in a
 * single SharedPreferences file, through small typed helpers that return an empty string or false
 * for missing keys. init must run before any other member, since the file handle is set there.
 * Writes go through apply, so they reach memory at once and disk later. clearSession drops only
 * the login credentials, while clear wipes everything but three server URLs.
 */
package hd

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings and session, kept in SharedPreferences. It is an object so that Java
 * and Kotlin callers reach it statically; Dagger hands the same object to the screens.
 */
object AppPreferences {

    /**
     * Unset until init, so any read or write before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Call this with the Application before anything else. Calling it again opens the same named
     * file.
     */
    @JvmStatic
    fun init(app: Application) {
        prefs = app.getSharedPreferences("selfcare_prefs", Context.MODE_PRIVATE)
    }

    /**
     * A missing key gives an empty string, never null, so callers can test isEmpty().
     */
    private fun str(key: String): String = prefs.getString(key, "") ?: ""
    /**
     * def is returned when the key was never written. Most flags use false.
     */
    private fun bool(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)
    /**
     * A null value removes the key, as SharedPreferences treats putString with null, so a later
     * str() read gives an empty string again.
     */
    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    private fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    // ---- session ----
    @JvmStatic fun isLoggedIn(): Boolean = bool("logged_in")
    @JvmStatic fun setLoggedIn(value: Boolean) = put("logged_in", value)
    /**
     * True only for a non-empty auth token. setAuthToken(null) or an empty string ends it.
     */
    @JvmStatic fun hasSession(): Boolean = str("auth_token").isNotEmpty()
    @JvmStatic fun getAuthToken(): String = str("auth_token")
    @JvmStatic fun setAuthToken(token: String?) = put("auth_token", token)
    /** The same bearer token, under the name the notification service reads. */
    @JvmStatic fun getToken(): String = getAuthToken()
    @JvmStatic fun getAnonymousToken(): String = str("anonymous_token")
    @JvmStatic fun setAnonymousToken(token: String?) = put("anonymous_token", token)
    @JvmStatic fun getLoginType(): String = str("login_type")
    @JvmStatic fun setLoginType(type: String?) = put("login_type", type)
    @JvmStatic fun getLoginUser(): String = str("login_user")
    @JvmStatic fun setLoginUser(user: String?) = put("login_user", user)
    @JvmStatic fun getSocialToken(): String = str("social_token")
    @JvmStatic fun setSocialToken(token: String?) = put("social_token", token)
    @JvmStatic fun getPassword(): String = str("password")
    @JvmStatic fun setPassword(password: String?) = put("password", password)
    /** The remembered password, kept across sessions when "remember me" is set. */
    @JvmStatic fun getStoredPassword(): String = str("stored_password")
    /**
     * Unlike password, this key survives clearSession.
     */
    @JvmStatic fun setStoredPassword(password: String?) = put("stored_password", password)
    @JvmStatic fun setRememberUser(value: Boolean) = put("remember_user", value)
    @JvmStatic fun isRememberUser(): Boolean = bool("remember_user")
    @JvmStatic fun getPushToken(): String = str("push_token")
    @JvmStatic fun getPushTokenType(): String = str("push_token_type")
    /**
     * Token and type are put in one editor, so both land in the same write.
     */
    @JvmStatic fun setPushToken(token: String, type: String) {
        prefs.edit().putString("push_token", token).putString("push_token_type", type).apply()
    }
    @JvmStatic fun setAppVersion(version: String) = put("app_version", version)

    /** Ends the session: the tokens, password and login data go, the settings stay. */
    @JvmStatic
    fun clearSession() {
        // Only these five keys go. The anonymous token, login user, remembered password, push
        // token, user data and tutorial flags stay, and isLoggedIn turns false.
        prefs.edit().remove("logged_in").remove("auth_token").remove("password")
            .remove("social_token").remove("login_type").apply()
    }

    /** Wipes every stored value (log out) but the server's addresses, which Splash stored. */
    @JvmStatic
    fun clear() {
        // The three URLs are read first. A missing one maps to null, which putString then treats
        // as remove, so it stays absent.
        val urls = listOf("legal_url", "terms_url", "invoice_url").associateWith { prefs.getString(it, null) }
        // The editor applies clear() before the puts when it commits, whatever the call order, so
        // the saved URLs survive the wipe.
        prefs.edit().clear().apply { urls.forEach { (key, url) -> putString(key, url) } }.apply()
    }

    // ---- user ----
    @JvmStatic fun getUserName(): String? = prefs.getString("user_name", null)
    /**
     * Passing null removes the name, so getUserName() returns null afterwards.
     */
    @JvmStatic fun setUserName(name: String?) = put("user_name", name)
    @JvmStatic fun getEmail(): String? = prefs.getString("email", null)
    @JvmStatic fun setEmail(email: String?) = put("email", email)
    @JvmStatic fun getPhoneNumber(): String = str("phone_number")
    @JvmStatic fun setPhoneNumber(phone: String) = put("phone_number", phone)
    /**
     * hasLinkedLine and setPhoneLinked share the phone_linked key that isRegistered reads.
     */
    @JvmStatic fun hasLinkedLine(): Boolean = bool("phone_linked")
    @JvmStatic fun setPhoneLinked(linked: Boolean) = put("phone_linked", linked)
    /** A registered user has a line of the carrier linked to the account. */
    @JvmStatic fun isRegistered(): Boolean = isLoggedIn() && hasLinkedLine()
    @JvmStatic var accountId: String?
        get() = prefs.getString("account_id", null)
        set(value) = put("account_id", value)
    /** The saved-cards user (client id and transaction id) the card server gave this user. */
    @JvmStatic fun setCardUserIds(clientId: String?, transactionId: String?) {
        // Both ids are written in one edit, so they land in the same write.
        prefs.edit().putString("card_client_id", clientId).putString("card_transaction_id", transactionId).apply()
    }
    /**
     * Returns an empty string, not null, when no line is stored. secondaryName may return null
     * when no email is set.
     */
    @JvmStatic fun primaryName(): String? = getPhoneNumber()
    @JvmStatic fun secondaryName(): String? = getEmail()

    // ---- server settings ----
    @JvmStatic fun getLegalUrl(): String? = prefs.getString("legal_url", null)
    @JvmStatic fun setLegalUrl(url: String?) = put("legal_url", url)
    @JvmStatic fun termsAndConditionsUrl(): String = str("terms_url")
    @JvmStatic fun setTermsAndConditionsUrl(url: String?) = put("terms_url", url)
    @JvmStatic fun getInvoiceUrl(): String = str("invoice_url")
    @JvmStatic fun setInvoiceUrl(url: String?) = put("invoice_url", url)
    /**
     * The only flag here that defaults to true when never set.
     */
    @JvmStatic fun isCardSavingEnabled(): Boolean = bool("card_saving_enabled", true)
    @JvmStatic fun setCardSavingEnabled(value: Boolean) = put("card_saving_enabled", value)
    @JvmStatic fun isEmailRequired(): Boolean = bool("email_required")
    @JvmStatic fun setEmailRequired(value: Boolean) = put("email_required", value)

    // ---- home overlays and tutorials ----
    @JvmStatic fun hasSeenBanner(): Boolean = bool("banner_accepted")
    @JvmStatic fun setBannerAccepted(value: Boolean) = put("banner_accepted", value)
    @JvmStatic fun hasSeenProfileBanner(): Boolean = bool("profile_accepted")
    @JvmStatic fun setProfileAccepted(value: Boolean) = put("profile_accepted", value)
    @JvmStatic fun hasSeenNotif(): Boolean = bool("notif_dismissed")
    @JvmStatic fun setNotifDismissed(value: Boolean) = put("notif_dismissed", value)
    @JvmStatic fun hasSeenNotifRefresh(): Boolean = bool("notif_refresh_accepted")
    @JvmStatic fun setNotifRefreshAccepted(value: Boolean) = put("notif_refresh_accepted", value)
    @JvmStatic fun loginTutorial(): Boolean = bool("login_bueno")
    /**
     * Writes the key that loginTutorial() reads.
     */
    @JvmStatic fun setLoginBueno(value: Boolean) = put("login_bueno", value)
    @JvmStatic fun isProfileTutorialShown(): Boolean = bool("profile_tutorial")
    @JvmStatic fun setProfileTutorialShown(value: Boolean) = put("profile_tutorial", value)
    @JvmStatic fun isRecargaTutorialShown(): Boolean = bool("recarga_tutorial")
    @JvmStatic fun setRecargaTutorialShown(value: Boolean) = put("recarga_tutorial", value)
    @JvmStatic fun isRecurringTutorialSeen(): Boolean = bool("recurring_tutorial")
    @JvmStatic fun setRecurringTutorialSeen(value: Boolean) = put("recurring_tutorial", value)
    @JvmStatic fun isReviewPrompted(): Boolean = bool("review_prompted")
    @JvmStatic fun setReviewPrompted(value: Boolean) = put("review_prompted", value)

    // ---- favourite-screen toggles, one per screen ----
    @JvmStatic fun isTooltipOn(): Boolean = bool("tooltip_on")
    @JvmStatic fun setTooltipOn(value: Boolean) = put("tooltip_on", value)
    @JvmStatic fun isFavoriteScreen(): Boolean = bool("favorite_preferences")
    @JvmStatic fun setFavoriteScreen(value: Boolean) = put("favorite_preferences", value)
    @JvmStatic fun isFavoriteScreenOn(): Boolean = bool("favorite_recarga")
    @JvmStatic fun setFavoriteScreenOn(value: Boolean) = put("favorite_recarga", value)
    @JvmStatic fun isRecurringFavorite(): Boolean = bool("favorite_recurring")
    @JvmStatic fun setRecurringFavorite(value: Boolean) = put("favorite_recurring", value)
    /**
     * Java sees this as isFavorite()/setFavorite(). It maps to favorite_cards, not to the other
     * favourite keys.
     */
    @JvmStatic var isFavorite: Boolean
        get() = bool("favorite_cards")
        set(value) = put("favorite_cards", value)
}

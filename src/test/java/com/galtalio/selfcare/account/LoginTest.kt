/*
 * Drives the login screen against the in-process backend: email sign-in, wrong and malformed
 * credentials, registration, password reset, Facebook and Google sign-in, and the tooltip toggle.
 * The login helper types the credentials and clicks; the tests then read the session from
 * AppPreferences and compare it with the users and tokens in the store. ShadowGraphRequest answers
 * Facebook's Graph request from a JSON string the test sets. Both social flows are completed by
 * feeding a result back to the activity that the screen started for a result.
 */
package com.galtalio.selfcare.account

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.login.LoginClient
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.LoginActivity
import com.galtalio.selfcare.activities.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import hd.AppPreferences
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** LoginActivity against the in-process backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoginTest.ShadowGraphRequest::class])
class LoginTest : AccountTestSupport() {

    /** Answers Graph requests with [me] the way graph.facebook.com would, without the network. */
    @Implements(GraphRequest::class)
    class ShadowGraphRequest {
        /**
         * Robolectric injects the GraphRequest being shadowed, so its callback can be reached.
         */
        @RealObject lateinit var real: GraphRequest

        /**
         * Calls the request's callback at once, on the calling thread, with a response built from
         * me. It returns null because no async task is ever started.
         */
        @Implementation
        fun executeAsync(): GraphRequestAsyncTask? {
            real.callback?.onCompleted(GraphResponse(real, null, "", JSONObject(me)))
            return null
        }

        companion object {
            /**
             * Static, so a test can set it before the request is made; the default "{}" yields an
             * empty user object.
             */
            var me = "{}"
        }
    }

    private fun login(email: String, password: String, remember: Boolean = false): LoginActivity {
        val activity = start(LoginActivity::class.java)
        type(activity, R.id.text_input_login_email, email)
        type(activity, R.id.text_input_login_password, password)
        // The checkbox is clicked only when remember is true, since each click toggles it.
        if (remember) click(activity, R.id.checkbox_remember_me)
        click(activity, R.id.button_login)
        return activity
    }

    private fun userByEmail(email: String) = backend.store().find("users", "email", email)

    @Test
    fun emailLoginStoresTheSessionAndReturnsOk() {
        // Leading and trailing spaces and capital letters in the email must not stop the sign-in.
        // The checks then tie the saved token back to user 1 and to its line.
        val activity = login(" Ana@Example.com ", "Secreta123", remember = true)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(AppPreferences.isRememberUser())
        assertTrue(AppPreferences.isLoggedIn())
        assertEquals(1, backend.store().token(AppPreferences.getAuthToken()).get("user_id").asInt)
        assertEquals("5512345678", AppPreferences.getPhoneNumber())
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        val activity = login("ana@example.com", "mala")
        // The dialog shows the backend's message as is, and the screen stays open with no session
        // saved.
        assertEquals("Correo o contraseña incorrectos", dialogMessage())
        assertFalse(AppPreferences.isLoggedIn())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun malformedEmailIsRefused() {
        // An address whose domain has no dot is refused with a toast and leaves no session.
        val activity = login("ana@example", "Secreta123")
        assertEquals(activity.getString(R.string.pls_enter_valid_email), toast())
        assertFalse(AppPreferences.isLoggedIn())
    }

    @Test
    fun anEmailWithALongDomainLogsIn() {
        // Renames the seed user's address to one with a six-letter top-level domain, which the
        // email check must still accept.
        userByEmail("ana@example.com").addProperty("email", "ana@example.travel")
        assertEquals(Activity.RESULT_OK, shadowOf(login("ana@example.travel", "Secreta123")).resultCode)
    }

    @Test
    fun registeredUserCanLogIn() {
        val activity = start(LoginActivity::class.java)
        // Switches the screen to its registration form. The password is stored as typed, and the
        // new account must then be able to sign in.
        click(activity, R.id.button_register_here)
        type(activity, R.id.text_input_register_name, "Eva")
        type(activity, R.id.text_input_register_email, "eva@example.com")
        type(activity, R.id.text_input_register_password, "Nueva789")
        click(activity, R.id.button_register)
        assertEquals(activity.getString(R.string.login_fragment_registration_success_prompt), toast())
        assertEquals("Nueva789", userByEmail("eva@example.com").get("password").asString)

        val again = login("eva@example.com", "Nueva789")
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
    }

    @Test
    fun passwordResetAnswerIsShown() {
        val activity = start(LoginActivity::class.java)
        click(activity, R.id.button_forgot_password)
        type(activity, R.id.text_input_reset_email, "luis@example.com")
        click(activity, R.id.button_reset_password)
        assertTrue(shows(activity.window.decorView, activity.getString(R.string.reset_notification)))
        // Exactly one reset record in the store shows that a single request was sent.
        assertEquals(1, backend.store().list("password_resets").size())
    }

    @Test
    fun facebookSignInRunsTheSocialLogin() {
        ShadowGraphRequest.me = """{"id":"fb-77","name":"Fer Ruiz","email":"fer@example.com"}"""
        val activity = start(LoginActivity::class.java)
        click(activity, R.id.button_facebook_login)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The Facebook login activity carries its LoginClient.Request inside a bundle extra. A
        // token result made for that same request is handed back as the activity result.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<LoginClient.Request>("request")!!
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-77", listOf("email"), null, null, null, null, null, null)
        val result = LoginClient.Result.createTokenResult(request, token)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        settle()
        // The new user is found by the email that the shadowed Graph call returned, with the
        // Facebook id as its social_id, and the screen moves on to MainActivity.
        assertEquals("fb-77", userByEmail("fer@example.com").get("social_id").asString)
        assertEquals("facebook", AppPreferences.getLoginType())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun googleSignInRunsTheSocialLogin() {
        val activity = start(LoginActivity::class.java)
        click(activity, R.id.button_google_login)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The Google sign-in activity must be started with request code 9001.
        assertEquals(9001, started.requestCode)
        val account = GoogleSignInAccount.zaa("g-42", "id-token", "luis@example.com", "Luis Pérez", "Luis", "Pérez", null, 4102444800L, "obf", HashSet())
        val data = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        settle()
        // User 2 in the store must carry the provider and the social id of the account built
        // above.
        assertEquals("google", user(2).get("provider").asString)
        assertEquals("g-42", user(2).get("social_id").asString)
        assertTrue(AppPreferences.isLoggedIn())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tooltipToggles() {
        val activity = start(LoginActivity::class.java)
        click(activity, R.id.image_button_login_tooltip)
        assertTrue(AppPreferences.isTooltipOn())
        // Robolectric records the resource a drawable was created from, which shows the icon
        // switched to its on state.
        val icon = activity.findViewById<android.widget.ImageButton>(R.id.image_button_login_tooltip).drawable
        assertEquals(R.drawable.button_fav_screen_on, shadowOf(icon).createdFromResId)
        click(activity, R.id.image_button_login_tooltip)
        assertFalse(AppPreferences.isTooltipOn())
    }
}

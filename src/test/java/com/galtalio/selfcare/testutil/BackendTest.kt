package com.galtalio.selfcare.testutil

import backend.Backend
import hd.AppPreferences
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowLooper

/**
 * Base of the tests that run screens against the backend replacement: each test gets a fresh
 * backend (seed data) on a free port, and Rx work runs at once on the test thread.
 */
abstract class BackendTest {

    lateinit var backend: Backend

    @Before
    fun startBackend() {
        // Trampoline runs Rx work on the calling thread, so results are ready when a call returns;
        // the handlers are reset after each test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Port 0 lets the system pick a free port.
        backend = Backend.start(0)
        // Points the app at this backend, so it must be set before any screen starts.
        System.setProperty("selfcare.api.baseUrl", backend.baseUrl())
    }

    @After
    fun stopBackend() {
        backend.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Stores the session of a seeded user, as a password login leaves it. */
    fun loginAs(email: String, linked: Boolean = true) {
        val user = backend.store().find("users", "email", email)!!
        // first() throws when the user has no seeded token, while a missing line is allowed.
        val token = backend.store().findAll("tokens", "user_id", user.get("id").asInt).first()
        val line = backend.store().findAll("lines", "user_id", user.get("id").asInt).firstOrNull()
        AppPreferences.setAuthToken(token.get("token").asString)
        AppPreferences.setLoggedIn(true)
        AppPreferences.setLoginType("email")
        AppPreferences.setLoginUser(email)
        AppPreferences.setPassword(user.get("password").asString)
        AppPreferences.setUserName(user.get("name").asString)
        AppPreferences.setEmail(email)
        // The phone is marked as linked only when asked for and when the user has a line.
        if (linked && line != null) {
            AppPreferences.setPhoneLinked(true)
            AppPreferences.setPhoneNumber(line.get("phone_number").asString)
        }
    }

    /** Runs what the main looper has queued. */
    fun idle() = ShadowLooper.idleMainLooper()
}

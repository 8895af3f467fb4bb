/*
 * Runs the top-up screen, which collects a phone number and an email and hands the phone number to
 * a PaquetesViewModel. onCreate keeps the keyboard hidden, reads the favorite-screen preference,
 * sets up views and observers, and clears any pending dynamic link. With that preference on, the
 * fields are prefilled from preferences and, for a logged-in user, the stored number is posted to
 * the view model at once; otherwise a ten-character entry posts it after a one-second pause
 * through a Handler on the main looper. Clicks are ignored while the view model reports loading,
 * and buildRequest copies both fields into a BundleSource.
 */
package com.galtalio.selfcare.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.tutorials.RecargaTutorialActivity
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar

import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FontManager

import jd.PaquetesViewModel
import jd.ViewModelFactory

import javax.inject.Inject

import sb.AppLogger

import tc.BundleSource


import zb.BaseActivity

class RecargaActivity : BaseActivity(), View.OnClickListener   {

    private lateinit var viewModel: PaquetesViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var baseDynamicLink: DynamicLinkHelper

    /**
     * Read once in onCreate; the favorite button later changes the preference and icon but not
     * this field, so prefilling happens only at creation.
     */
    private var isFavorite = false

    /**
     * Created in setupViews on the main looper; pendingSearch holds the last scheduled lookup so a
     * later text change or onDestroy can cancel it.
     */
    private var handler: Handler? = null
    private var pendingSearch: Runnable? = null

    private val viewCache = mutableMapOf<Int, View>()




    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recarga)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        viewModel = ViewModelProvider(this, viewModelFactory).get(PaquetesViewModel::class.java)
        // Must be read before setupViews, which branches on it.
        isFavorite = appPrefsHelper.isFavoriteScreenOn()
        
        setupViews()
        observeViewModel()
        baseDynamicLink.clearLink()
        baseDynamicLink.clearParams()
    }


    public override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a lookup still waiting in the queue, so it cannot post to the view model after the
        // screen is gone.
        pendingSearch?.let { handler?.removeCallbacks(it) }
    }

    /**
     * Asks the input method service to close the keyboard for the windows of both input fields,
     * with no flags.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((findViewCached(R.id.email_input)!! as TextInputEditText).windowToken, 0)
        imm.hideSoftInputFromWindow((findViewCached(R.id.phone_number_input)!! as TextInputEditText).windowToken, 0)
    }

    private fun setupViews() {
        // ==== Tutorial ==================================================
        if (!appPrefsHelper.isRecargaTutorialShown()) {
            startActivity(Intent(this, RecargaTutorialActivity::class.java))
        }

        // ==== Fuentes ===================================================
        (findViewCached(R.id.email_input)!! as TextInputEditText).typeface =
            FontManager.getTypeface(this)

        // ==== Pantalla "Favoritos" ======================================
        if (isFavorite) {
            (findViewCached(R.id.phone_number_input)!! as TextInputEditText)
                .setText(appPrefsHelper.getPhoneNumber())
            (findViewCached(R.id.email_input)!! as TextInputEditText)
                .setText(appPrefsHelper.getEmail())

            (findViewCached(R.id.secondary_input_layout)!! as TextInputLayout).visibility =
                View.GONE
            // Posting the stored number starts the same lookup the typed search does, but with no
            // delay.
            if (appPrefsHelper.isLoggedIn()) {
                viewModel.getPhoneNumberLiveData().postValue(appPrefsHelper.getPhoneNumber())
                hideKeyboard()
            }
        }

        // Any number already in the field, such as a prefilled one, closes the keyboard.
        if ((findViewCached(R.id.phone_number_input)!! as TextInputEditText).text.toString().length > 0) {
            hideKeyboard()
        }

        (findViewCached(R.id.image_button_recarga_fav)!! as ImageButton).setOnClickListener(this)

        // ==== Búsqueda con delay ========================================
        handler = Handler(Looper.getMainLooper())
        (findViewCached(R.id.phone_number_input)!! as TextInputEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any change drops the previous pending search, so a quick retype fires only one
                // lookup, one second after the last ten-character change; only a ten-character
                // entry schedules a search.
                pendingSearch?.let { handler?.removeCallbacks(it) }
                if (s.length == 10) {
                    pendingSearch = Runnable {
                        viewModel.getPhoneNumberLiveData().postValue(s.toString())
                        hideKeyboard()
                    }
                    // Scheduled on the same handler, so each new change can cancel it before the
                    // 1,000 ms elapse.
                    pendingSearch?.let { handler?.postDelayed(it, 1_000) }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })


        // ==== Botón favoritos ===========================================
        (findViewCached(R.id.image_button_recarga_fav)!! as ImageButton).setOnClickListener(this)
        // The icon is set from the current preference, not from isFavorite.
        if (appPrefsHelper.isFavoriteScreenOn()) {
            (findViewCached(R.id.image_button_recarga_fav)!! as ImageButton)
                .setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
        } else {
            (findViewCached(R.id.image_button_recarga_fav)!! as ImageButton)
                .setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
        }

        (findViewCached(R.id.image_button_recarga_close)!! as ImageButton).setOnClickListener(this)

        // Runs last here, after every listener is wired.
        initBaseViews()
    }

    private fun observeViewModel() {
        // A null loading value is treated as zero.
        viewModel.getLoadingLiveData().observe(this) { onLoadingChanged(this, it ?: 0) }
        viewModel.getMessageLiveData().observe(this) { onMessage(this, it) }
    }

    private fun onLoadingChanged(activity: RecargaActivity, count: Int) {
        // The decision reads the view model's live count, not the passed value; above zero it
        // shows the spinner and dims the content to 0.3 alpha.
        if (activity.viewModel.getLoadingCount() > 0) {
            (activity.findViewCached(R.id.progress_bar)!! as CircularProgressBar).showProgress()
            (activity.findViewCached(R.id.recarga_content)!! as ConstraintLayout).alpha = 0.3f
        } else {
            (activity.findViewCached(R.id.progress_bar)!! as CircularProgressBar).hideProgress()
            (activity.findViewCached(R.id.recarga_content)!! as ConstraintLayout).alpha = 1.0f
        }
    }

    private fun onMessage(activity: RecargaActivity, message: String) {
        activity.showAlert(message)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    override fun onClick(view: View) {
        hideKeyboard()
        AppLogger.log("onClick ${viewModel.getLoadingCount()}")
        // While any load is pending, every click, close included, only hides the keyboard.
        if (viewModel.getLoadingCount() > 0) return

        when (view.id) {
            R.id.image_button_recarga_close -> {
                onBackPressed()
            }

            R.id.image_button_recarga_fav -> {
                // Flips the preference and swaps the icon to match; the fields keep their text
                // until the screen is created again.
                if (appPrefsHelper.isFavoriteScreenOn()) {
                    (findViewCached(R.id.image_button_recarga_fav)!! as ImageButton)
                        .setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
                    appPrefsHelper.setFavoriteScreenOn(false)
                } else {
                    (findViewCached(R.id.image_button_recarga_fav)!! as ImageButton)
                        .setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
                    appPrefsHelper.setFavoriteScreenOn(true)
                }
            }


        }
    }

    /**
     * Copies the fields' current text at call time; an empty field gives an empty string.
     */
    fun buildRequest(): BundleSource {
        val request = BundleSource()
        request.phone = (findViewCached(R.id.phone_number_input)!! as TextInputEditText).getText().toString()
        request.email = (findViewCached(R.id.email_input)!! as TextInputEditText).getText().toString()
        return request
    }

    /**
     * getOrPut is inline, so return null exits without storing and a missing id is looked up again
     * next time; found views are kept for the activity's lifetime.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View?>(id) ?: return null
        }
    }
}

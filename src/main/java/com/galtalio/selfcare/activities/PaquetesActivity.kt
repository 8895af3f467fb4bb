/*
 * Shows a screen with a favourite toggle and a close button. The favourite state is stored in
 * AppPreferences.isFavorite and shown by swapping the button's drawable. Clicks are ignored while
 * the ViewModel reports loading in progress. On creation it clears the dynamic link and session
 * state. buildRequest makes a BundleSource from the two names stored in preferences.
 */
package com.galtalio.selfcare.activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.galtalio.selfcare.R
import hd.AppPreferences
import hd.DynamicLinkHelper
import jd.PaquetesViewModel
import kotlinx.android.synthetic.main.activity_paquetes.*
import tc.BundleSource
import zb.BaseActivity

class PaquetesActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewmodel: PaquetesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paquetes)
        viewmodel = ViewModelProvider(this).get(PaquetesViewModel::class.java)
        initBaseViews()
        setupDefaults()
        setupFavoriteButton()
        DynamicLinkHelper.clearLink()
        DynamicLinkHelper.clearSession()
    }

    private fun setupDefaults() {
    }

    /**
     * The drawable is chosen from the stored flag at start, so the icon matches the state saved on
     * an earlier visit.
     */
    private fun setupFavoriteButton() {
        image_button_favoritos_fav.setOnClickListener(this)
        if (AppPreferences.isFavorite) {
            image_button_favoritos_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
        } else {
            image_button_favoritos_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
        }
        image_button_favoritos_close.setOnClickListener(this)
    }

    /**
     * A new BundleSource is made on each call, so later changes to preferences appear in the next
     * request.
     */
    fun buildRequest(): BundleSource {
        return BundleSource().apply {
            phone = AppPreferences.primaryName()
            email = AppPreferences.secondaryName()
        }
    }

    override fun onClick(view: View) {
        // Any non-zero loading count blocks both the favourite toggle and the close button until
        // loading finishes.
        if (viewmodel.getLoadingCount() == 0) {
            when (view.id) {
                R.id.image_button_favoritos_fav -> {
                    // The icon and the stored flag are flipped together, so the shown state and
                    // the saved state stay the same.
                    if (AppPreferences.isFavorite) {
                        image_button_favoritos_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
                        AppPreferences.isFavorite = false
                    } else {
                        image_button_favoritos_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
                        AppPreferences.isFavorite = true
                    }
                }
                R.id.image_button_favoritos_close -> onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // applyExitTransition runs after super.onBackPressed, which has already started finishing
        // the activity.
        super.onBackPressed()
        applyExitTransition()
    }
}

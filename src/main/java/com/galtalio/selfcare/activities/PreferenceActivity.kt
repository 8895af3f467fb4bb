/*
 * Shows the preferences screen: it loads the banner, asks DataViewModel for the data-control
 * status with the GETDATA action, and shows the reply in the chargeable-data switch. Three
 * LiveData streams drive the UI. The loading stream toggles the progress bar from the view model's
 * loading count, and the message stream shows an alert. The switch stream sets the switch, then
 * follows any pending dynamic-link target to the cards or recurrence screen. Taps open child
 * screens, flip the favourite-screen preference, or send the enable or disable action; the
 * navigating flag is set when a child screen opens and cleared in onResume.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.SwitchData
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import hd.AppPreferences
import hd.DynamicLinkHelper
import viewmodels.DataViewModel
import jd.ViewModelFactory
import sb.AppLogger
import zb.BaseActivity
import javax.inject.Inject
import android.view.View
import android.os.Bundle

class PreferenceActivity : BaseActivity(), View.OnClickListener{

    /**
     * Action names passed to DataViewModel.sendAction; the last two constants are the status
     * strings compared with SwitchData.dataControlStatus in handleSwitchData.
     */
    private val getDataAction = "GETDATA"
    private val enableChargedAction = "ENABLECHARGED"
    private val disableChargedAction = "DISABLECHARGED"
    private val chargeableDataEnabled = "CHARGEABLE_DATA_ENABLED"
    private val chargeableDataDisabled = "CHARGEABLE_DATA_DISABLED"

    @Inject
    lateinit var viewmodelFactory: ViewModelFactory

    private lateinit var viewmodel: DataViewModel
    @Inject
    lateinit var appPrefsHelper: AppPreferences
    @Inject
    lateinit var mBasedDynamicLink: DynamicLinkHelper


    private var navigating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preference)
        initBaseViews()

        // Observers are attached before GETDATA is sent, so the loading and switch updates for
        // that request reach this screen.
        viewmodel = ViewModelProvider(this, viewmodelFactory)[DataViewModel::class.java]
        observeViewModel()

        setupViews()
        viewmodel.sendAction(getDataAction)

        // When the link targets this screen itself, it has been reached, so the target and link
        // state are cleared; other targets stay pending until handleSwitchData follows them.
        if(mBasedDynamicLink.getLinkTarget()
                .equals("preferencias",true)){
            mBasedDynamicLink.resetLinkTarget()
            mBasedDynamicLink.resetLinkState()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared on return from a child screen. The progress bar is then hidden on
        // every resume, unless a request is still loading.
        if (navigating) {
            navigating = false
        }
        if (!navigating && viewmodel.getLoadingCount() == 0) {
            findViewById<CircularProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    private fun setupViews() {
        Glide
            .with(this)
                .load(R.drawable.banner_preferencias)
                .into(findViewById<ImageView>(R.id.image_banner))
        // The banner takes the transition name passed by the launching screen so a shared-element
        // transition can match it; a missing extra gives null.
        val transitionName = intent.getStringExtra("transitionName")
        findViewById<ImageView>(R.id.image_banner).transitionName = transitionName
        findViewById<Button>(R.id.button_card).setOnClickListener(this)
        findViewById<Button>(R.id.button_recurrence).setOnClickListener(this)
        findViewById<Button>(R.id.button_favoritos).setOnClickListener(this)
        findViewById<ImageButton>(R.id.image_button_preference_fav).setOnClickListener(this)
        // The favourite icon is set from the stored preference here, and onClick keeps the icon
        // and the preference in step when it changes.
        if(appPrefsHelper.isFavoriteScreen()){
            findViewById<ImageButton>(R.id.image_button_preference_fav).setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
        }else{
            findViewById<ImageButton>(R.id.image_button_preference_fav).setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
        }
        findViewById<ImageButton>(R.id.image_button_preference_close).setOnClickListener(this)
        findViewById<Switch>(R.id.switch_datos).setOnClickListener(this)
    }

    private fun observeViewModel(){
        viewmodel.getLoading().observe(this, Observer {
            updateProgress(it)
        })
        viewmodel.getMessage().observe(this, Observer {
            handleDataMessage(it)
        })
        viewmodel.getSwitchData().observe(this, Observer {
            handleSwitchData(it)
        })
    }

    private fun updateProgress(progress: Int?){
        // The progress argument is not used; visibility depends only on the view model's loading
        // count, so overlapping requests keep the bar shown until the count returns to 0.
        AppLogger.debug("--> ${viewmodel.getLoadingCount()}")
        if(viewmodel.getLoadingCount() > 0){
            this.findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
        }else{
            this.findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
        }
    }

    private fun handleSwitchData(data: SwitchData){
        // Only the two known status strings change the switch; null or any other value leaves it
        // as it was.
        if(data.dataControlStatus != null){
            when(data.dataControlStatus){
                chargeableDataEnabled -> {
                    findViewById<Switch>(R.id.switch_datos).isChecked = true
                }
                chargeableDataDisabled -> {
                    findViewById<Switch>(R.id.switch_datos).isChecked = false
                }
            }
        }

        // Runs after every switch update, so a pending mis-tarjetas or recurrencia target opens
        // its screen once the data has loaded; matching ignores case, and the target is not
        // cleared here.
        if(mBasedDynamicLink.hasLinkTarget()){
            if(mBasedDynamicLink.getLinkTarget().equals("mis-tarjetas",true)){
                startActivity(Intent(this,TarjetasActivity::class.java))
            }else if(mBasedDynamicLink.getLinkTarget().equals("recurrencia",true)){
                startActivity(Intent(this,RecurringActivity::class.java))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mBasedDynamicLink.resetLinkTarget()
        mBasedDynamicLink.resetLinkState()
        applyExitTransition()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.button_recurrence -> {
                // Set before opening a child screen so onResume can tell a return from that
                // screen.
                navigating = true
                startActivity(Intent(this,RecurringActivity::class.java))
            }
            R.id.button_card -> {
                navigating = true
                startActivity(Intent(this,TarjetasActivity::class.java))
            }
            R.id.button_favoritos -> {
                navigating = true
                startActivity(Intent(this,RecargaActivity::class.java))
            }
            R.id.image_button_preference_fav -> {
                if(appPrefsHelper.isFavoriteScreen()){
                    findViewById<ImageButton>(R.id.image_button_preference_fav).setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
                    appPrefsHelper.setFavoriteScreen(false)
                }else{
                    findViewById<ImageButton>(R.id.image_button_preference_fav).setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
                    appPrefsHelper.setFavoriteScreen(true)
                }
            }
            R.id.switch_datos -> {
                // A Switch toggles itself before its click listener runs, so isChecked is already
                // the new state: checked sends ENABLECHARGED and unchecked sends DISABLECHARGED.
                viewmodel.sendAction(if(findViewById<Switch>(R.id.switch_datos).isChecked) enableChargedAction else disableChargedAction)
            }
            R.id.image_button_preference_close -> {
                // Clears the link target and state before going back through onBackPressed, which
                // resets them as well.
                mBasedDynamicLink.resetLinkTarget()
                mBasedDynamicLink.resetLinkState()
                onBackPressed()
            }
        }
    }

    /**
     * Every message from the view model is shown as an alert, without filtering.
     */
    private fun handleDataMessage(message: String){
        showAlert(message)
    }
}

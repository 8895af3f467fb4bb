/*
 * Sends the trimmed number to associateNewNumber on an IO thread and handles the reply on the main
 * thread. On success it opens step 2 with the number as "PHONE_NUMBER" and
 * FLAG_ACTIVITY_FORWARD_RESULT, then closes itself. The caller's result therefore comes from the
 * later steps, not from this screen. On error it shows the message built by ApiError.
 * Subscriptions are cleared in onDestroy so that no callback reaches the views after the screen is
 * gone.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import com.galtalio.selfcare.R
import hd.ApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_enchufate.*
import uc.ApiClient
import zb.BaseActivity

/**
 * Line linking, step 1: the user enters a number, the server keeps a PIN for it, and step 2 asks
 * for that PIN. Started for a result; step 2 and step 3 carry that result on.
 */
class EnchufateActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enchufate)
        initBaseViews()
        // The caller supplies the name so that a shared-element transition can match the banner;
        // it is null if none was passed.
        ViewCompat.setTransitionName(image_enchufate_banner, intent.getStringExtra("transitionName"))
        button_solicitar_codigo.setOnClickListener { requestPin(editText_numero.text.toString().trim()) }
    }

    private fun requestPin(phoneNumber: String) {
        // Disabled for the whole call so a second tap cannot send a second request. doFinally
        // re-enables it after both success and error.
        button_solicitar_codigo.isEnabled = false
        progress_bar.showProgress()
        disposables.add(
            ApiClient.getService().associateNewNumber(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    progress_bar.hideProgress()
                    button_solicitar_codigo.isEnabled = true
                }
                .subscribe({
                    startActivity(
                        Intent(this, EnchufateStep2Activity::class.java)
                            .putExtra("PHONE_NUMBER", phoneNumber)
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    )
                    // Removes this step from the back stack. With FORWARD_RESULT, the original
                    // caller's result is then delivered by a later step.
                    finish()
                }, { showAlert(ApiError().toMessage(it)) })
        )
    }

    override fun onDestroy() {
        // Clearing disposes any call still running, so its success or error handler never runs on
        // a destroyed screen.
        disposables.clear()
        super.onDestroy()
    }
}

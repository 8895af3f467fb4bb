/*
 * Runs the second step of a code check, in which the user enters an 8-digit code in eight
 * one-character fields and sends it with the phone number passed in by the previous screen. On
 * start it either auto-fills and submits a pending code, or asks the ViewModel to request a new
 * one. The ViewModel does the work. The activity observes its LiveData for progress, messages,
 * success and the enabled state of the send and retry buttons. On success it hands off to the
 * Step3 screen and finishes; the retry button requests a fresh code.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.galtalio.selfcare.R
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FontManager
import javax.inject.Inject
import jd.EnchufateStep2ViewModel
import jd.ViewModelFactory
import kd.NavigationHelper
import kotlinx.android.synthetic.main.activity_enchufate_step2.*
import sb.AppLogger
import zb.BaseActivity

/**
 * The send and retry buttons both route to onClick, which picks the action by view id.
 */
class EnchufateStep2Activity : BaseActivity(), View.OnClickListener {

    private lateinit var enchufateStep2ViewModel: EnchufateStep2ViewModel
    private lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var enchufateStep2ViewModelFactory: ViewModelFactory

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var dynamicLinkHelper: DynamicLinkHelper

    /**
     * Stays empty when the intent has no PHONE_NUMBER extra, and that empty value is then what
     * gets sent to requestCode and submitCode.
     */
    private var phoneNumber: String = ""
    /**
     * Holds the last code assembled from the eight fields; it is rebuilt on every send rather than
     * kept in step with typing.
     */
    private var code: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enchufate_step2)
        // The ViewModel must be built before observeViewModel and initViews, since both use this
        // lateinit field and would throw if it were unset.
        enchufateStep2ViewModel = ViewModelProvider(this, enchufateStep2ViewModelFactory).get(EnchufateStep2ViewModel::class.java)
        observeViewModel()
        initViews()
    }

    private fun observeViewModel() {
        // The emitted value is ignored; updateProgress reads pendingCount() itself, so the bar
        // stays up while any request is outstanding.
        enchufateStep2ViewModel.progress().observe(this) {
            updateProgress()
        }
        enchufateStep2ViewModel.messages().observe(this) {
            showMessage(it)
        }
        // A false value re-enables the send button through navigateOnSuccess, so the user can
        // correct the code and try again.
        enchufateStep2ViewModel.success().observe(this) { isSuccess ->
            navigateOnSuccess(isSuccess)
        }
        enchufateStep2ViewModel.sendEnabled().observe(this) { enabled ->
            updateSendButton(enabled)
        }
        enchufateStep2ViewModel.retryEnabled().observe(this) { enabled ->
            updateRetryButton(enabled)
        }
    }

    private fun initViews() {
        navigationHelper = NavigationHelper(this)
        try {
            // A missing extra leaves phoneNumber unchanged rather than setting it to null.
            intent.getStringExtra("PHONE_NUMBER")?.let { phoneNumber = it }
        } catch (e: IllegalStateException) {
            AppPreferences.clear()
        } catch (e: NullPointerException) {
            AppPreferences.clear()
        }

        // Sending starts disabled until the ViewModel's sendEnabled stream or a failed submit
        // turns it on.
        button_enviar.isEnabled = false
        button_enviar.setOnClickListener(this)
        button_retry.setOnClickListener(this)

        editText_codigo1.typeface = FontManager.getTypeface(this)
        editText_codigo2.typeface = FontManager.getTypeface(this)
        editText_codigo3.typeface = FontManager.getTypeface(this)
        editText_codigo4.typeface = FontManager.getTypeface(this)
        editText_codigo5.typeface = FontManager.getTypeface(this)
        editText_codigo6.typeface = FontManager.getTypeface(this)
        editText_codigo7.typeface = FontManager.getTypeface(this)
        editText_codigo8.typeface = FontManager.getTypeface(this)

        // afterTextChanged fires on any edit, including deletions and setText, so each change
        // moves focus forward one field. The eighth field has no watcher, so focus stays there
        // once it is reached.
        editText_codigo1.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo2.requestFocus() }
        })
        editText_codigo2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo3.requestFocus() }
        })
        editText_codigo3.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo4.requestFocus() }
        })
        editText_codigo4.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo5.requestFocus() }
        })
        editText_codigo5.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo6.requestFocus() }
        })
        editText_codigo6.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo7.requestFocus() }
        })
        editText_codigo7.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { editText_codigo8.requestFocus() }
        })

        try {
            // A pending 8-digit code is filled in and submitted right away
            val pendingCode = DynamicLinkHelper.fetchPendingCode()
            // When no pending code exists, nothing is requested here, so the user has to use retry
            // to get a code.
            if (pendingCode != null) {
                // The length check alone rejects empty strings; isNumeric then requires every
                // character to be a digit. For example, "12345678" passes, while "1234567" and
                // "1234a678" both fall through to requestCode.
                if (pendingCode.isNotEmpty() && pendingCode.length == 8 && isNumeric(pendingCode)) {
                    // Each setText also triggers that field's watcher, so after this sequence
                    // focus ends on the eighth field.
                    editText_codigo1.setText(pendingCode[0].toString())
                    editText_codigo2.setText(pendingCode[1].toString())
                    editText_codigo3.setText(pendingCode[2].toString())
                    editText_codigo4.setText(pendingCode[3].toString())
                    editText_codigo5.setText(pendingCode[4].toString())
                    editText_codigo6.setText(pendingCode[5].toString())
                    editText_codigo7.setText(pendingCode[6].toString())
                    editText_codigo8.setText(pendingCode[7].toString())
                    // The code is read back from the fields, so for "12345678" it is again
                    // "12345678", one digit per field.
                    code = editText_codigo1.text.toString() + editText_codigo2.text.toString() +
                            editText_codigo3.text.toString() + editText_codigo4.text.toString() +
                            editText_codigo5.text.toString() + editText_codigo6.text.toString() +
                            editText_codigo7.text.toString() + editText_codigo8.text.toString()
                    enchufateStep2ViewModel.submitCode(code, phoneNumber)
                    // The pending link and session are cleared right after use, so the same code
                    // is not submitted again from this state.
                    DynamicLinkHelper.clearLink()
                    DynamicLinkHelper.clearSession()
                } else {
                    enchufateStep2ViewModel.requestCode(phoneNumber)
                }
            }
        } catch (e: NullPointerException) {
            AppLogger.log("EnchufatiStep2Activity NullPointerException")
            enchufateStep2ViewModel.requestCode(phoneNumber)
        } catch (e: IllegalStateException) {
            AppLogger.log("EnchufatiStep2Activity IllegalStateException")
            enchufateStep2ViewModel.requestCode(phoneNumber)
        }
    }

    private fun updateProgress() {
        // A count of zero or less hides the bar; any positive count shows it.
        if (enchufateStep2ViewModel.pendingCount() > 0) {
            progress_bar.showProgress()
        } else {
            progress_bar.hideProgress()
        }
    }

    private fun showMessage(message: String) {
        showAlert(message)
    }

    private fun updateSendButton(enabled: Boolean) {
        button_enviar.isEnabled = enabled
    }

    private fun updateRetryButton(enabled: Boolean) {
        button_retry.isEnabled = enabled
    }

    private fun navigateOnSuccess(success: Boolean) {
        if (success) {
            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to the Step3
            // screen, so its result reaches whoever started this one. finish() then takes this
            // step off the back stack.
            setResult(RESULT_OK)
            val intent = Intent(this, EnchufateStep3Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(intent)
            finish()
        } else {
            button_enviar.isEnabled = true
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_enviar -> {
                // Disabling before submitting blocks a second send while the request runs; it is
                // turned back on by a failed success value or by sendEnabled.
                button_enviar.isEnabled = false
                // Empty fields add nothing to the string, so a partly filled form yields a code
                // shorter than eight characters, which is still submitted.
                code = editText_codigo1.text.toString() + editText_codigo2.text.toString() +
                        editText_codigo3.text.toString() + editText_codigo4.text.toString() +
                        editText_codigo5.text.toString() + editText_codigo6.text.toString() +
                        editText_codigo7.text.toString() + editText_codigo8.text.toString()
                enchufateStep2ViewModel.submitCode(code, phoneNumber)
            }
            R.id.button_retry -> {
                enchufateStep2ViewModel.requestCode(phoneNumber)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
        // Leaving by back clears the same link and session state that the auto-submit path clears.
        DynamicLinkHelper.clearLink()
        DynamicLinkHelper.clearSession()
    }

    companion object {
        fun isNumeric(strNum: String): Boolean {
            val regex = Regex("\\d+")
            // matches() needs the whole string to consist of digits, and the + makes an empty
            // string return false.
            return regex.matches(strNum)
        }
    }
}

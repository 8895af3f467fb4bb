/*
 * Lets the user send part of their data balance to another phone number. On creation the origin
 * number comes from AppPreferences, and the available total is fetched through the view model and
 * displayed. Each click disables the button and validates the destination and amount before
 * calling transferData. The button is re-enabled after each rejection that shows a toast and
 * whenever a transfer result arrives. A successful result refetches the total and clears the
 * amount field. Loading state, errors, totals and results all arrive through LiveData observers
 * that are registered before the first fetch.
 */
package com.galtalio.selfcare.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.datatransfer.DataTransferResponse
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import com.galtalio.selfcare.views.TextViewCustomFont
import hd.AppPreferences
import javax.inject.Inject
import jd.DataTransferViewModel
import jd.ViewModelFactory
import kd.MessageDialog
import sb.AppLogger
import zb.BaseActivity

class DataTransferActivity : BaseActivity(), View.OnClickListener {

    // initializing dependency injection for the viewModel
    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var viewmodelFactory: ViewModelFactory
    lateinit var viewmodel: DataTransferViewModel

    // the available data, in MB
    private var totalData: Int = 0

    /**
     * Set in initViews, which onCreate runs before fetchTotalData needs it.
     */
    private lateinit var mOriginPhoneNumber: String

    // the amount of data to be transferred
    private var requestedAmount: Int = 0

    //the phone number to receive data
    private var destinationPhoneNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_transfer)
        viewmodel = ViewModelProvider(this, viewmodelFactory).get(DataTransferViewModel::class.java)
        initViews()
        observeViewModel()
        viewmodel.fetchTotalData(mOriginPhoneNumber)
    }

    private fun initViews() {
        mOriginPhoneNumber = appPrefsHelper.getPhoneNumber()
        (findViewById<ImageView>(R.id.transfer_image)).transitionName = this.intent.getStringExtra("transitionName")
        Glide.with(this)
            .load(R.drawable.transferencia_1)
            .into((findViewById<ImageView>(R.id.transfer_image)))
        findViewById<Button>(R.id.transfer_button).setOnClickListener(this)
        AppLogger.log("-> Phone Number: $mOriginPhoneNumber")
    }

    private fun observeViewModel() {
        viewmodel.loadingState().observe(this, {updateLoadingState(it)})
        viewmodel.errorMessage().observe(this, {showError(it)})
        viewmodel.totalData().observe(this, {showTotalData(it)})
        viewmodel.transferResult().observe(this, {onTransferResult(it)})
    }

    private fun updateLoadingState(pending: Int?) {
        // Uses the view model's pending-request count, not the observed value; above zero it shows
        // the spinner and dims the form to 30% opacity.
        if(viewmodel.pendingRequests() > 0) {
            findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
            findViewById<ConstraintLayout>(R.id.data_transfer_container).alpha = 0.3f
        }
        else {
            findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
            findViewById<ConstraintLayout>(R.id.data_transfer_container).alpha = 1.0f
        }
    }

    private fun showTotalData(data: Int) {
        totalData = data
        findViewById<TextViewCustomFont>(R.id.total_data_text).text = "${totalData}MB"
        AppLogger.log("-> total data : $totalData")
    }

    private fun onTransferResult(reply: DataTransferResponse) {
        // Only the exact code "success" refreshes the total and clears the amount; the dialog
        // shows the message for any code whenever message is non-null.
        if(reply.code == "success") {
            viewmodel.fetchTotalData(mOriginPhoneNumber)
            findViewById<TextInputEditText>(R.id.amount_input).setText("")
        }
        reply.message?.let {
            MessageDialog(this, it).show()
        }
        findViewById<Button>(R.id.transfer_button).isEnabled = true
    }

    private fun showError(message: String) {
        showAlert(message)
    }

    ////////////////////////////////////////  listeners  //////////////////////////////////////////

    override fun onClick(v: View?) {
        // Disabled at once so further taps do nothing while this click is validated or a transfer
        // is pending.
        findViewById<Button>(R.id.transfer_button).isEnabled = false
        findViewById<TextInputEditText>(R.id.phone_number_input).text?.run {
            // After trimming, the number must be exactly 10 digits. For example, "55 1234 56" is
            // refused.
            if (!"$this".trim().matches(Regex("\\d{10}"))) {
                Toast.makeText(this@DataTransferActivity, "Numero de celular invalido", Toast.LENGTH_SHORT).show()
                findViewById<Button>(R.id.transfer_button).isEnabled = true
                return
            }
        } ?: return
        findViewById<TextInputEditText>(R.id.amount_input).text?.run {
            // Only a whole number that fits an Int is an amount; anything else, such as
            // "99999999999", asks for the amount again.
            if ("$this".trim().toIntOrNull() != null) {
                requestedAmount = "$this".trim().toInt()
                // The balance must be at least 5 MB and no smaller than the amount, and the amount
                // must be at least 2. For example, total 8 with amount 6 passes, total 4 fails for
                // any amount, and total 8 with amount 1 reaches the 2 MB message.
                if ((totalData >= 5) && (totalData >= requestedAmount)) {
                    if (requestedAmount < 2) {
                        Toast.makeText(this@DataTransferActivity, "Necesitas al menos 2MB para transferir datos.", Toast.LENGTH_SHORT).show()
                        findViewById<Button>(R.id.transfer_button).isEnabled = true
                        return
                    }
                    // now we request the data transfer

                    // destination phone number
                    destinationPhoneNumber = findViewById<TextInputEditText>(R.id.phone_number_input).text.toString().trim()
                    AppLogger.log("-> ${viewmodel.subscriberId()} - $mOriginPhoneNumber - $destinationPhoneNumber - $totalData - $requestedAmount")
                    // The button stays disabled here; onTransferResult enables it again.
                    viewmodel.transferData(
                            subscriberId = viewmodel.subscriberId(),
                            origin = mOriginPhoneNumber,
                            destination = destinationPhoneNumber!!,
                            amount = requestedAmount
                    )
                } else {
                    AppLogger.log("-> total data : $totalData - $requestedAmount")
                    Toast.makeText(this@DataTransferActivity, "Saldo insuficiente", Toast.LENGTH_SHORT).show()
                    findViewById<Button>(R.id.transfer_button).isEnabled = true
                }
            } else {
                Toast.makeText(this@DataTransferActivity, "Por favor ingrese cantidad", Toast.LENGTH_SHORT).show()
                findViewById<Button>(R.id.transfer_button).isEnabled = true
            }
        }
    }
}

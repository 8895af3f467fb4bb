/*
 * Hosts a two-tab bundle picker and turns a chosen favorite into a payment. The host activity,
 * checked in onAttach, decides which activity builds the purchase request and which view type is
 * set. The view model is taken from that activity, so the two share it. A selection may first pass
 * email, phone and quantity checks, then fills paymentModel and asks the view model for bundle
 * details; the LiveData observers either request payment directly or open PaymentSelectionActivity
 * with the model. The same mutable paymentModel is reused across selections.
 */
package com.galtalio.selfcare.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import bc.PaquetesPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.PaquetesActivity
import com.galtalio.selfcare.activities.PaymentSelectionActivity
import com.galtalio.selfcare.activities.RecargaActivity
import hd.AppPreferences
import jd.PaquetesViewModel
import jd.ViewModelFactory
import kd.ConfirmDialog
import rc.BaseFragment
import rc.FavoriteSelectionHost
import sb.AppLogger
import tc.FavoriteBundle
import tc.PaymentModel
import java.util.regex.Pattern
import javax.inject.Inject

class PaquetesFragment : BaseFragment(), FavoriteSelectionHost.Listener {

    private lateinit var viewmodel: PaquetesViewModel
    private var isRecarga = false
    @Inject
    lateinit var viewmodelFactory: ViewModelFactory
    var paymentModel = PaymentModel()
    var appsIconLink: String? = null
    lateinit var paquetesFragmentAdapter: PaquetesPagerAdapter
    private var emailRequired = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only RecargaActivity sets isRecarga. Every other host is treated as the bundles flow,
        // and the casts in this class then expect a PaquetesActivity.
        if (requireActivity() is RecargaActivity) {
            AppLogger.log("parent activity is Recarga")
            isRecarga = true
        } else if (requireActivity() is PaquetesActivity) {
            AppLogger.log("parent activity is Paquetes")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paquetes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModelStoreOwner = activity
        if (viewModelStoreOwner != null) {
            // Scoped to the host activity, so the view model and its LiveData outlive this
            // fragment's view.
            viewmodel = ViewModelProvider(viewModelStoreOwner,
                viewmodelFactory)[PaquetesViewModel::class.java]
        }
        setupViewPager()
        observeViewModel()
    }

    private fun setupViewPager() {
        paquetesFragmentAdapter = PaquetesPagerAdapter(this, isRecarga)
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = paquetesFragmentAdapter
        // Position 0 is titled "Paquetes" and position 1 "Especiales"; any other position gets an
        // untitled tab.
        TabLayoutMediator(requireView().findViewById(R.id.tab_layout),
            requireView().findViewById(R.id.view_pager),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    when (position) {
                        0 -> {
                            tab.text = "Paquetes"
                        }
                        1 -> {
                            tab.text = "Especiales"
                        }
                    }
                }
            }).attach()

        // Read once for each view creation; validateEmail uses this cached value.
        emailRequired = AppPreferences.isEmailRequired()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as FavoriteSelectionHost).attachListener(this)
    }

    private fun observeViewModel() {
        with(viewmodel) {
            bundleNameLiveData.observe(viewLifecycleOwner) { setBundleName(it) }
            bundleLiveData.observe(viewLifecycleOwner) {
                paymentModel.bundleName = it
                // responseCode is read from the view model when the bundle arrives.
                paymentModel.responseCode = responseCode
                // For example, type "BUNDLE" with code "100" requests payment, while type "saldo"
                // with "100" opens payment selection. Code "99" requests payment for any type, and
                // any other code opens payment selection.
                if ((!paymentModel.bundleType.equals("saldo",
                        ignoreCase = true) and (paymentModel.responseCode == "100")) || paymentModel.responseCode == "99") {
                    requestPayment(paymentModel.bundleId, paymentModel.responseCode)
                } else {
                    openPaymentSelection()
                }
            }
            balanceLiveData.observe(viewLifecycleOwner) {
                // A balance result always goes on to payment selection, whatever its value.
                paymentModel.hasBalance = it
                openPaymentSelection()
            }
        }
    }

    override fun onFavoriteSelected(favoriteBundle: FavoriteBundle) {
        // Selections are ignored while the view model state is anything but 0.
        if (viewmodel.state != 0) return
        if (favoriteBundle.type.equals("saldo", ignoreCase = true)) {
            val purchaseRequest = if (isRecarga) {
                (requireActivity() as RecargaActivity).buildRequest()
            } else {
                (requireActivity() as PaquetesActivity).buildRequest()
            }
            val email: String? = purchaseRequest.email
            if (!validateEmail(email)) {
                AppLogger.log("Invalid Email")
                return
            }
            // A null phone stops here without a message. Only a phone of exactly 10 characters,
            // such as "5512345678", goes on.
            val msisdn: String = purchaseRequest.phone ?: return
            if (msisdn.length != 10) {
                Toast.makeText(context,
                    "Numero de celular invalido",
                    Toast.LENGTH_SHORT).show()
                return
            }
            // Top-ups also ask for a quantity before the model is filled. Other bundle types go
            // straight to the details request.
            showConfirmDialog(favoriteBundle)
        } else {
            appsIconLink = favoriteBundle.iconLink
            populatePaymentModel(favoriteBundle)
            // A null product code skips the details request.
            paymentModel.bundleId?.let { viewmodel.loadBundleDetails(it) }
        }
    }

    // ----- open payment selection activity -----
    private fun openPaymentSelection() {
        val intent = Intent(requireActivity(), PaymentSelectionActivity::class.java)
        intent.putExtra("appsIconLink", appsIconLink)
        intent.putExtra("payment_model", paymentModel)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showConfirmDialog(favoriteBundle: FavoriteBundle) {
        val confirmDialog = ConfirmDialog(context!!, object : ConfirmDialog.Listener {
            override fun onQuantitySelected(quantity: Int) {
                AppLogger.log("--> $quantity")
                // The chosen quantity is stored on the favorite before populatePaymentModel copies
                // its fields.
                favoriteBundle.quantity = quantity
                appsIconLink = favoriteBundle.iconLink
                populatePaymentModel(favoriteBundle)
                paymentModel.bundleId?.let { viewmodel.loadBundleDetails(it) }
            }

            override fun onCancelled() {

            }
        })
        confirmDialog.setCancelable(false)
        confirmDialog.show()
    }

    private fun populatePaymentModel(favoriteBundle: FavoriteBundle) {

        val purchaseRequest = if (isRecarga) {
            (requireActivity() as RecargaActivity).buildRequest()
        } else {
            (requireActivity() as PaquetesActivity).buildRequest()
        }
        paymentModel.phone = purchaseRequest.phone
        paymentModel.email = purchaseRequest.email
        paymentModel.number = favoriteBundle.number
        paymentModel.bundleType = favoriteBundle.type
        paymentModel.category = favoriteBundle.category
        // Concatenation turns the amount into text, so an amount of 50 becomes "50".
        paymentModel.amount = "" + favoriteBundle.amount
        paymentModel.bundleId = favoriteBundle.productCode
        // "saldo" in any case becomes TOPUP with the number cleared, and any other type becomes
        // BUNDLE_PURCHASE. A null type leaves type as it was.
        paymentModel.bundleType?.let {
            if (it.equals("saldo", ignoreCase = true)) {
                paymentModel.type = "TOPUP"
                paymentModel.number = ""
            } else paymentModel.type = "BUNDLE_PURCHASE"
        }
        paymentModel.viewType = if (isRecarga) {
            getString(R.string.payment_type_recarga)
        } else if (!isRecarga) {
            getString(R.string.payment_type_paquetes)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    private fun validateEmail(email: String?): Boolean {
        // When email is optional, it is copied into paymentModel before any check runs.
        if (!emailRequired) {
            paymentModel.email = email
        }
        // An optional email may be left empty. A required one throws when null and is rejected
        // with a message when empty.
        if (!emailRequired && email.isNullOrEmpty()) return true
        if (email!!.isEmpty()) {
            Toast.makeText(context, "Correo electrónico invalido", Toast.LENGTH_SHORT)
                .show()
            return false
        }
        val EMAIL_PATTERN =
            "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"
        val pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(email)
        if (!matcher.matches()) {
            Toast.makeText(context,
                resources.getString(R.string.pls_enter_valid_email),
                Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
}

/*
 * Collects a payment card in a paged form with one field per page, and hands it back to the
 * calling screen as an activity result. The launch extras pick one of two flows. With
 * "bundle_amount" present, the card details and a zip code go straight into the result. Without
 * it, the client and transaction IDs are kept, and after review a token request goes through
 * CreditCardViewModel, whose LiveData answers end the screen. Edits reported by the pager
 * adapter's listener are held in four string fields and mirrored onto CreditCardView, while the
 * Next/Previous buttons and the page listener keep the pager, the button label and the card flip
 * in step.
 */
package com.galtalio.selfcare.activities

import adapters.CreditCardPagerAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galtalio.selfcare.R
import com.galtalio.selfcare.payment.creditcard.CardNumberParser
import com.galtalio.selfcare.payment.creditcard.CreditCardUtils
import com.galtalio.selfcare.payment.creditcard.CreditCardView
import com.galtalio.selfcare.payment.creditcard.viewpager.HeightWrappingViewPager
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import com.galtalio.selfcare.views.TextViewCustomFont
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FirebaseManager
import javax.inject.Inject
import jd.ViewModelFactory
import models.TokenResult
import requests.CardTokenRequest
import sb.AppLogger
import viewmodels.CreditCardViewModel
import zb.BaseActivity

/**
 * Serves as the click listener for buttons and the terms link, the card listener for taps on
 * CreditCardView's front fields, and the check listener for the save and recurring boxes, all
 * registered in setupViews.
 */
class CreditCardActivity : BaseActivity(), View.OnClickListener, CreditCardView.CardClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in setupViews before the pager receives it. The page listener dereferences it with
     * !!, so that order must hold.
     */
    private var pagerAdapter: CreditCardPagerAdapter? = null
    /**
     * Last selected page index. onPageSelected reads it before overwriting it, to tell whether the
     * user is leaving the CVV page (2).
     */
    private var currentPage = 0
    /**
     * Read only in the amount flow, defaulting to 0 when the extra is absent.
     */
    private var cardCount = 0
    /**
     * Taken from "isValidForRecurring" and used as the recurring box's first state. In the amount
     * flow showReviewState later clears that box.
     */
    private var isRecurringValid = false
    /**
     * clientId and transactionId are filled only in the token flow and copied into
     * CardTokenRequest unchanged.
     */
    private var clientId: String? = null
    private var transactionId: String? = null
    /**
     * True when the launch extras lack "bundle_amount". It picks the review layout and leaves
     * button_complete as the only listener-bearing submit button.
     */
    private var isTokenFlow = false
    @Inject
    lateinit var creditCardViewModelFactory: ViewModelFactory
    /**
     * Created in onCreate before observeViewModel, which needs it to attach observers.
     */
    private lateinit var viewmodel: CreditCardViewModel
    @Inject
    lateinit var appPrefsHelper: AppPreferences
    @Inject
    lateinit var dynamicLinkHelper: DynamicLinkHelper
    @Inject
    lateinit var firebaseManager: FirebaseManager
    /**
     * Maps a view id to its found View. Entries are never removed, so each view stays referenced
     * for the activity's lifetime.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Set only from "view_type" in the amount flow.
     */
    private var viewType: String? = ""

    /**
     * Card number with spaces removed, e.g. "4111 1111" typed becomes "41111111". It feeds length
     * checks, type detection and both result paths.
     */
    private var cardNumber = ""
    private var cvv = ""
    /**
     * Expiry as typed. Checks expect 5 characters in "MM/YY" form, which both submit paths widen
     * to "MM/20YY".
     */
    private var expiry = ""
    private var cardHolderName = ""

    private val placeholder: String = ""

    companion object {
        val REQUEST_CODE: Int = 201
    }

    /**
     * Shows "done" only when the pager is on its last index (count minus one) and "next"
     * otherwise. It runs after every page change so the label matches the page.
     */
    fun updateNextButtonLabel() {
        val cardFieldPager = findViewById<ViewPager>(R.id.card_field_container_pager)
        val totalScreens = cardFieldPager.adapter!!.count
        val buttonLabelResId = if (cardFieldPager.currentItem == totalScreens - 1) R.string.button_done else R.string.button_next
        findViewById<TextView>(R.id.button_next).setText(buttonLabelResId)
    }

    /**
     * The default back handling finishes the screen first; the exit transition is applied after
     * it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    /**
     * Keeps the rule that recurring implies saving. Changing the other box from code fires this
     * listener again. That second call sees either a checked save box or an unchecked recurring
     * box, neither of which acts, so no loop forms.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView == findViewCached(R.id.recurring_check_box)) {
            if (isChecked) {
                // checking recurring also checks save card
                (findViewCached(R.id.save_card_check_box) as CheckBox).isChecked = true
            }
        } else if (buttonView == findViewCached(R.id.save_card_check_box)) {
            if (!isChecked) {
                // unchecking save card also unchecks recurring
                (findViewCached(R.id.recurring_check_box) as CheckBox).isChecked = false
            }
        }

    }

    /**
     * Routes every registered click. The two submit buttons share the same zip check but end
     * differently: proceed returns the raw card, complete asks for a token.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_card_proceed -> {
                // An empty zip sets the field error. Any length other than 5 characters sets a
                // second error; only exactly 5 characters continue.
                val zipCode = (findViewCached(R.id.zip_code_input) as TextInputEditText).text!!.toString()
                AppLogger.debug("debug $zipCode-----")
                if (zipCode.isEmpty()) {
                    (findViewCached(R.id.zip_code_input) as TextInputEditText).error = "El código postal es un campo requerido."
                } else {
                    if (zipCode.length != 5) {
                        (findViewCached(R.id.zip_code_input) as TextInputEditText).error = "El código postal debe tener 5 números."
                    } else {
                        AppLogger.debug("expirydate $expiry")
                        // Inserts "20" right after the slash, so "MM/YY" (slash at 2) becomes
                        // "MM/20YY". Without a slash, indexOf gives -1 and "20" lands at the
                        // front.
                        val newExpirydate = StringBuilder(expiry).insert(expiry.indexOf("/") + 1, "20").toString()
                        try {
                            // With an empty expiry the widened string is just "20", so this
                            // substring throws. The catch below then records it and the screen
                            // stays open with no result.
                            val newYear = newExpirydate.substring(2, 4)
                            AppLogger.debug("expirydate $newExpirydate $newYear $expiry")
                            val result = Intent()
                            result.putExtra("card_cvv", cvv)
                            result.putExtra("card_holder_name", cardHolderName)
                            result.putExtra("card_expiry", newExpirydate)
                            result.putExtra("card_number", cardNumber)
                            result.putExtra("card_zip_code", zipCode)
                            // card_type, saved_card and recurring are read from the live views at
                            // submit time, so they reflect the review-state boxes.
                            result.putExtra("card_type", (findViewCached(R.id.credit_card_view) as CreditCardView).cardType)
                            result.putExtra("saved_card", (findViewCached(R.id.save_card_check_box) as CheckBox).isChecked)
                            result.putExtra("recurring", (findViewCached(R.id.recurring_check_box) as CheckBox).isChecked)
                            // The result must be set before finish for the caller to receive it
                            // with RESULT_OK.
                            setResult(RESULT_OK, result)
                            finish()
                        } catch (e: IndexOutOfBoundsException) {
                            AppLogger.warning("CreditCardActivity IndexOutOfBoundsException")
                            firebaseManager.recordException(e)
                        }
                    }
                }

            }
            R.id.image_button_card_close -> {
                AppLogger.debug("close button was tapped!")
                finish()
            }

            R.id.text_view_terms_and_conditions -> {
                // The URL comes from AppPreferences and is handed to whatever app handles
                // ACTION_VIEW for it.
                val termsIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(AppPreferences.termsAndConditionsUrl())
                }
                startActivity(termsIntent)
            }

            // On the last page the holder name, which validateAndAdvance does not check, must be
            // non-empty before the review state appears. On earlier pages the current field is
            // validated and the pager advances.
            R.id.button_next -> {
                val cardFieldPager = findViewById<ViewPager>(R.id.card_field_container_pager)
                val totalScreens = cardFieldPager.adapter!!.count
                if (cardFieldPager.currentItem == totalScreens - 1) {
                    // Last field reached: show the review state
                    if (cardHolderName.isEmpty()) {
                        Toast.makeText(this, "El nombre de la tarjeta de crédito es obligatorio.", Toast.LENGTH_SHORT).show()
                    } else {
                        showReviewState()
                    }
                } else {
                    validateAndAdvance()
                }
            }

            R.id.button_previous -> {
                goBackField()
            }

            // Only registered in the token flow. After the same zip check as proceed it starts the
            // token request, whose answer arrives through observeViewModel.
            R.id.button_complete -> {

                val zipCode = (findViewCached(R.id.zip_code_input) as TextInputEditText).text!!.toString()
                AppLogger.debug("debug $zipCode-----")
                if (zipCode.isEmpty()) {
                    (findViewCached(R.id.zip_code_input) as TextInputEditText).error = "El código postal es un campo requerido."
                } else {
                    if (zipCode.length != 5) {
                        (findViewCached(R.id.zip_code_input) as TextInputEditText).error = "El código postal debe tener 5 números."
                    } else {
                        callCreateNewTokenApi()
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewCached call, since setupViews and the
        // observers look views up from it.
        setContentView(R.layout.activity_credit_card)
        initBaseViews()

        // get the ViewModel
        viewmodel = ViewModelProvider(this, creditCardViewModelFactory).get(CreditCardViewModel::class.java)

        observeViewModel()

        // The launch extras pick the flow, also for a turned screen, whose saved state does not
        // hold them. Without "bundle_amount" they must be non-null, because the token branch
        // dereferences them with !!.
        setupViews(intent.extras)
    }

    /**
     * Hides the spinner whenever the screen stops. If a request is still pending,
     * updateLoadingState shows it again on the next loading-state change.
     */
    override fun onStop() {
        super.onStop()
        (findViewCached(R.id.progress_bar) as CircularProgressBar).hideProgress()
    }

    /**
     * Maps a tapped front field to its page: number 0, expiry 1, CVV 2, holder name 3. Setting
     * currentItem fires onPageSelected, which handles the flip and the label.
     */
    override fun onCardFieldClick(fieldId: Int) {
        val cardFieldPager = findViewById<ViewPager>(R.id.card_field_container_pager)
        when (fieldId) {
            R.id.front_card_number -> {
                onCardFieldSwitched()
                cardFieldPager.currentItem = 0
            }

            R.id.front_card_expiry -> {
                onCardFieldSwitched()
                cardFieldPager.currentItem = 1
            }

            R.id.front_card_cvv -> {
                onCardFieldSwitched()
                cardFieldPager.currentItem = 2
            }

            R.id.front_card_holder_name -> {
                onCardFieldSwitched()
                cardFieldPager.currentItem = 3
            }
        }
    }

    /**
     * Checks only the field of the current page and, when it passes, moves one page on. Each
     * failure shows a toast and returns, leaving the page and label untouched. It is also the
     * auto-advance path through onFieldCompleted, so typing and the Next button share these
     * checks.
     */
    fun validateAndAdvance() {
        val cardFieldPager = findViewById<ViewPager>(R.id.card_field_container_pager)
        val adapter = cardFieldPager.adapter as CreditCardPagerAdapter
        val totalScreens = adapter.count

        val currentScreen = cardFieldPager.currentItem
        // Validate current screen's field
        when (currentScreen) {
            0 -> {
                // Validate card number
                if (cardNumber.isEmpty()) {
                    Toast.makeText(this, "Se requiere número de tarjeta de crédito.", Toast.LENGTH_SHORT).show()
                    return
                } else if (cardNumber.length != (if (CreditCardUtils.detectCardType(cardNumber) == CreditCardUtils.CardType.AMEX_CARD) 15 else 16)) {
                    Toast.makeText(this, "Número de tarjeta invalido.", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            1 -> { // Expiry date
                if (expiry.isEmpty()) {
                    Toast.makeText(this, "Número de fecha de caducidad es obligatorio.", Toast.LENGTH_SHORT).show()
                    return
                } else if (expiry.length != 5) {
                    Toast.makeText(this, "Número de fecha de caducidad es invalido.", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            2 -> { // Security code
                if (cvv.isEmpty()) {
                    Toast.makeText(this, "Código de seguridad es requerido.", Toast.LENGTH_SHORT).show()
                    return
                }
                // The required CVV length comes from parsing the current card number, so editing
                // the number can change what passes here.
                if (cvv.length != CardNumberParser.parse(cardNumber).build().cvvLength) {
                    Toast.makeText(this, "Código de seguridad es invalido.", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }

        // Move to next screen or hide the keyboard on the last one
        if (currentScreen + 1 < totalScreens) {
            cardFieldPager.currentItem = currentScreen + 1
        } else {
            setKeyboardVisible(false)
        }
        updateNextButtonLabel()
    }

    /**
     * Page 0 cancels the screen with RESULT_CANCELED. finish does not return early, so the label
     * update below still runs; prevScreen is -1 there, which skips the page change.
     */
    fun goBackField() {
        val cardFieldPager = findViewById<ViewPager>(R.id.card_field_container_pager)
        val currentScreen = cardFieldPager.currentItem
        if (currentScreen == 0) {
            setResult(RESULT_CANCELED)
            finish()
        }
        val prevScreen = currentScreen - 1
        if (prevScreen >= 0) {
            cardFieldPager.currentItem = prevScreen
        }
        updateNextButtonLabel()
    }

    /**
     * Chooses the flow from "bundle_amount". The amount flow shows "$" plus the amount and reads
     * card_count and view_type. The token flow requires a non-null bundle for its !!, keeps the
     * IDs and arms button_complete.
     */
    private fun setupViews(bundle: Bundle?) {
        (findViewCached(R.id.image_button_card_close) as ImageButton).setOnClickListener(this)
        if (bundle?.getString("bundle_amount") != null) {
            val amount = bundle.getString("bundle_amount")!!
            val viewAmountWithTax = "$" + amount
            (findViewCached(R.id.amount_text) as TextViewCustomFont).text = viewAmountWithTax
            cardCount = bundle.getInt("card_count", 0)
            viewType = bundle.getString("view_type")
        } else {
            clientId = bundle!!.getString("clientId")
            transactionId = bundle.getString("transactionId")
            isTokenFlow = true
            (findViewCached(R.id.button_complete) as Button).setOnClickListener(this)
        }
        // getBoolean yields false when the key is absent, so the recurring box then starts
        // unchecked.
        isRecurringValid = bundle?.getBoolean("isValidForRecurring")!!
        (findViewCached(R.id.button_next) as Button).setOnClickListener(this)
        (findViewCached(R.id.button_previous) as Button).setOnClickListener(this)
        (findViewCached(R.id.save_card_check_box) as CheckBox).setOnCheckedChangeListener(this)
        (findViewCached(R.id.recurring_check_box) as CheckBox).isChecked = isRecurringValid
        (findViewCached(R.id.recurring_check_box) as CheckBox).setOnCheckedChangeListener(this)
        (findViewCached(R.id.button_card_proceed) as Button).setOnClickListener(this)
        (findViewCached(R.id.text_view_terms_and_conditions) as TextViewCustomFont).setOnClickListener(this)
        // Only sets the window's soft-input mode to always visible. It does not show the keyboard
        // directly.
        setKeyboardVisible(true)
        (findViewCached(R.id.credit_card_view) as CreditCardView).setCardListener(this)

        (findViewCached(R.id.card_field_container_pager) as HeightWrappingViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Not used
            }

            // Non-AMEX cards flip to the back on the CVV page (2). They flip back to the front
            // only when leaving page 2 for page 1 or 3. AMEX cards are never flipped here.
            override fun onPageSelected(position: Int) {
                pagerAdapter!!.setCurrentPosition(position)

                if ((findViewCached(R.id.credit_card_view) as CreditCardView).cardType != CreditCardUtils.CardType.AMEX_CARD && position == 2) {
                    (findViewCached(R.id.credit_card_view) as CreditCardView).flipToBack()
                } else if ((position == 1 || position == 3) && currentPage == 2) {
                    if ((findViewCached(R.id.credit_card_view) as CreditCardView).cardType != CreditCardUtils.CardType.AMEX_CARD) {
                        (findViewCached(R.id.credit_card_view) as CreditCardView).flipToFront()
                    }
                }
                // Updated after the checks above, so during them currentPage still holds the page
                // being left.
                currentPage = position
                updateNextButtonLabel()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Not used
            }
        })

        (findViewCached(R.id.card_field_container_pager) as HeightWrappingViewPager).setOffscreenPageLimit(4)
        // Receives the same launch bundle that setupViews read.
        pagerAdapter = CreditCardPagerAdapter(supportFragmentManager, bundle)
        pagerAdapter!!.setCardFieldListener(object : CreditCardPagerAdapter.CardFieldListener {
            // Index matches the page order (0 number, 1 expiry, 2 CVV, 3 holder name). Each change
            // updates the matching field and its spot on the card view.
            override fun onFieldChanged(index: Int, entryValue: String) {
                // Update card view state
                when (index) {
                    0 -> {
                        cardNumber = entryValue.replace(" ", "") // Always strip spaces
                        (findViewCached(R.id.credit_card_view) as CreditCardView).setCardNumber(cardNumber)
                        if (pagerAdapter != null) {
                            // Passes the freshly parsed card info back to the adapter on every
                            // number change.
                            pagerAdapter!!.setCardNumberInfo(CardNumberParser.parse(cardNumber).build())
                        }
                    }

                    1 -> {
                        expiry = entryValue
                        (findViewCached(R.id.credit_card_view) as CreditCardView).setCardExpiry(expiry)
                    }

                    2 -> {
                        cvv = entryValue
                        (findViewCached(R.id.credit_card_view) as CreditCardView).setCVV(cvv)
                    }

                    3 -> {
                        cardHolderName = entryValue
                        (findViewCached(R.id.credit_card_view) as CreditCardView).setCardHolderName(cardHolderName)
                    }
                }
            }

            override fun onFieldCompleted(index: Int) {
                validateAndAdvance()
            }
        })
        (findViewCached(R.id.card_field_container_pager) as HeightWrappingViewPager).adapter = pagerAdapter
    }

    /**
     * Hides the pager and navigation. The amount flow then shows the amount and card options, the
     * token flow shows the token layout, and both show the zip field.
     */
    private fun showReviewState() {
        (findViewCached(R.id.button_next) as Button).visibility = View.GONE
        (findViewCached(R.id.button_previous) as Button).visibility = View.GONE
        (findViewCached(R.id.card_field_container_pager) as HeightWrappingViewPager).visibility = View.GONE
        if (!isTokenFlow) (findViewCached(R.id.amount_text) as TextViewCustomFont).visibility = View.VISIBLE
        if (!isTokenFlow) (findViewCached(R.id.card_options_layout) as RelativeLayout).visibility = View.VISIBLE
        // Both branches clear both boxes, so the review state always starts with saving and
        // recurring off. The preference only decides whether the boxes are shown: with card saving
        // turned off they are hidden.
        if (!isTokenFlow) {
            if (!AppPreferences.isCardSavingEnabled()) {
                (findViewCached(R.id.save_card_check_box) as CheckBox).visibility = View.GONE
                (findViewCached(R.id.save_card_check_box) as CheckBox).isChecked = false
                (findViewCached(R.id.recurring_check_box) as CheckBox).visibility = View.GONE
                (findViewCached(R.id.recurring_check_box) as CheckBox).isChecked = false
            } else {
                (findViewCached(R.id.save_card_check_box) as CheckBox).isChecked = false
                (findViewCached(R.id.recurring_check_box) as CheckBox).isChecked = false
            }
        } else {
            (findViewCached(R.id.token_layout) as LinearLayout).visibility = View.VISIBLE
        }
        (findViewCached(R.id.zip_code_layout) as TextInputLayout).visibility = View.VISIBLE
    }

    /**
     * Hiding uses the card number field's window token with no flags. Showing only sets the
     * window's soft-input mode.
     */
    private fun setKeyboardVisible(visible: Boolean) {
        val cardNumberEditText = findViewById<EditText>(R.id.card_number_field)
        if (!visible) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(cardNumberEditText.windowToken, 0)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Caches only non-null results. An id that finds nothing is searched again on each call and
     * returns null.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun callCreateNewTokenApi() {
        // An expiry skipped by tapping past its page is asked for before anything is sent.
        if (expiry.length != 5) {
            Toast.makeText(this, if (expiry.isEmpty()) "Número de fecha de caducidad es obligatorio." else "Número de fecha de caducidad es invalido.", Toast.LENGTH_SHORT).show()
            return
        }
        (findViewCached(R.id.progress_bar) as CircularProgressBar).showProgress()
        var newExpirydate: String = ""
        if (expiry.isNotEmpty()) {
            // Verificar si la cadena tiene la longitud esperada antes de acceder a los índices.
            if (expiry.length == 5) {
                try {
                    // For "MM/YY", substring(0, 3) gives "MM/" and substring(3) gives "YY", so the
                    // request carries "MM/20YY".
                    val month = expiry.substring(0, 3)

                    val year = expiry.substring(3)
                    newExpirydate = "$month" + "20" + "$year"
                } catch (indexException: StringIndexOutOfBoundsException) {
                    // Maneja el caso donde los índices están fuera de rango.
                    AppLogger.error(indexException, "callCreateNewTokenApi catch")
                    firebaseManager.recordException(indexException)
                }
                AppLogger.debug("expiry $expiry $newExpirydate")
                val createCardTokenParams: CardTokenRequest = CardTokenRequest()
                createCardTokenParams.clientId = clientId
                createCardTokenParams.transactionId = transactionId
                createCardTokenParams.cardHolderName = cardHolderName
                createCardTokenParams.cardNumber = cardNumber
                createCardTokenParams.expiry = newExpirydate
                createCardTokenParams.cvv = cvv
                // cardType holds the card view's type as text, a space, then the widened expiry,
                // e.g. type followed by " MM/20YY".
                createCardTokenParams.cardType = (findViewCached(R.id.credit_card_view) as CreditCardView).getmCardType().toString() + " " + newExpirydate
                createCardTokenParams.stringCardType = (findViewCached(R.id.credit_card_view) as CreditCardView).getStringCardType()
                // The answer comes back through tokenResult or tokenResultAlt, both handled in
                // observeViewModel.
                viewmodel.createToken(createCardTokenParams, newExpirydate)
            }
        }
    }

    /**
     * Observers are tied to this activity's lifecycle and registered once in onCreate, so LiveData
     * delivers only while the screen is started.
     */
    private fun observeViewModel() {
        viewmodel.loadingState.observe(this) {
            updateLoadingState(it)
        }
        viewmodel.errorMessage.observe(this) {
            showErrorMessage(it)
        }

        viewmodel.tokenResult.observe(this) {
            onTokenResponse(it)
        }

        viewmodel.tokenResultAlt.observe(this) {
            onTokenResponseAlt(it)
        }
    }

    /**
     * Decides from the view model's pending-request count read at call time. While it is above
     * zero, the content is dimmed to 0.3 alpha under the spinner.
     */
    private fun updateLoadingState(pendingRequests: Int) {
        if (viewmodel.getPendingRequests() > 0) {
            (findViewCached(R.id.progress_bar) as CircularProgressBar).showProgress()
            (findViewCached(R.id.content_layout) as RelativeLayout).alpha = 0.3f
        } else {
            (findViewCached(R.id.progress_bar) as CircularProgressBar).hideProgress()
            (findViewCached(R.id.content_layout) as RelativeLayout).alpha = 1f
        }
    }

    /**
     * An invalid token leaves the screen open for another try. Otherwise the result carries the
     * token, the number and holder name read from the card view, the local CVV, and the expiry
     * returned in tokenResult rather than the typed one.
     */
    private fun onTokenResponse(tokenResult: TokenResult) {
        if (tokenResult.isInvalid) {
            Toast.makeText(this, "Este número de tarjeta es inválido", Toast.LENGTH_LONG).show();
        } else {
            val result = Intent()
            result.putExtra("token", tokenResult.token);
            result.putExtra("card_number", (findViewCached(R.id.credit_card_view) as CreditCardView).getmRawCardNumber());
            result.putExtra("card_holder_name", (findViewCached(R.id.credit_card_view) as CreditCardView).getmCardHolderName());
            result.putExtra("card_cvv", cvv);
            result.putExtra("card_expiry", tokenResult.expiry);
            setResult(RESULT_OK, result);
            finish()
        }
    }

    /**
     * Passes view-model error text to BaseActivity's alert.
     */
    private fun showErrorMessage(message: String) {
        showAlert(message)
    }

    /**
     * Handles the second token LiveData exactly as onTokenResponse does, with the same extras and
     * finish.
     */
    private fun onTokenResponseAlt(tokenResult: TokenResult) {
        if (tokenResult.isInvalid) {
            Toast.makeText(this, "Este número de tarjeta es inválido", Toast.LENGTH_LONG).show();
        } else {
            val result = Intent()
            result.putExtra("token", tokenResult.token);
            result.putExtra("card_number", (findViewCached(R.id.credit_card_view) as CreditCardView).getmRawCardNumber());
            result.putExtra("card_holder_name", (findViewCached(R.id.credit_card_view) as CreditCardView).getmCardHolderName());
            result.putExtra("card_cvv", cvv);
            result.putExtra("card_expiry", tokenResult.expiry);
            setResult(RESULT_OK, result);
            finish()
        }
    }

    private fun onCardFieldSwitched() {

    }

}

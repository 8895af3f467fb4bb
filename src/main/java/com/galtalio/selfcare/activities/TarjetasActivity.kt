/*
 * Shows up to two saved payment cards in two card views and lets the user add or delete them, with
 * all server work going through TarjetasViewModel. onCreate builds the view model, registers every
 * observer, wires the buttons and then asks for the user. The user response supplies clientId and
 * transactionId. The card list response fills cardCount and asks for details per token, and the
 * detail responses bind slot 1 or slot 2. A delete starts from a button, passes through one or two
 * confirmation dialogs driven by view model prompts, and ends in a delete result observer. Slot
 * state is shared through cardCount, cardOneAdded and cardTwoAdded, and clicks are ignored while
 * the view model's requestCount is above zero.
 */
package com.galtalio.selfcare.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.ShowTokenDataResponse
import com.galtalio.selfcare.payment.creditcard.CreditCardUtils
import com.galtalio.selfcare.payment.creditcard.CreditCardView
import com.galtalio.selfcare.views.CircleWithArcProgressView
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FirebaseManager
import java.util.Locale
import javax.inject.Inject
import jd.TarjetasViewModel
import jd.ViewModelFactory
import sb.AppLogger
import tc.CardInfo
import tc.RecurringPackage
import vc.RecurringPackageRecord
import zb.BaseActivity

class TarjetasActivity : BaseActivity(), View.OnClickListener,
    CircleWithArcProgressView.ProgressListener {

    /**
     * Request code for the add-card screen; onActivityResult acts only on results carrying this
     * code.
     */
    private val addCardRequestCode = 100

    /**
     * Slot flags: true while slot one or slot two shows a card. onActivityResult reads
     * cardOneAdded to decide which slot a newly added card fills.
     */
    private var cardOneAdded = false
    private var cardTwoAdded = false

    /**
     * Null until the user response arrives. Passed to CreditCardActivity and to the detail, delete
     * and remove calls.
     */
    private var clientId: String? = null
    private var transactionId: String? = null
    /**
     * Raw type words keyed by slot number 1 or 2, held by the view model. Written from the token
     * alias and read with !! when that slot's details arrive.
     */
    private val mRawCardTypes get() = tarjetasViewModel.rawCardTypes

    /**
     * Number of cards believed present, kept between 0 and 2 by the handlers below. Adding is
     * refused once it reaches 2.
     */
    private var cardCount = 0


    @Inject
    lateinit var dynamicLinkHelper: DynamicLinkHelper

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var firebaseManager: FirebaseManager

    private lateinit var tarjetasViewModel: TarjetasViewModel

    @Inject
    lateinit var tarjetasViewModelFactory: ViewModelFactory
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tarjetas)

        initBaseViews()

        // The view model must exist before the observers, the click handler and fetchUserData use
        // it. Observers are registered before the user request so that its responses have a
        // handler.
        tarjetasViewModel = ViewModelProvider(this, tarjetasViewModelFactory).get(TarjetasViewModel::class.java)

        observeViewModel()
        setupButtons()
        fetchUserData()
        DynamicLinkHelper.handleLaunchLink()

    }

    private fun setupButtons() {
        // Both views start empty until card details arrive.
        findViewById<CreditCardView>(R.id.credit_card_view_one).reset()
        findViewById<CreditCardView>(R.id.credit_card_view_two).reset()

        findViewById<Button>(R.id.button_add).setOnClickListener(this)

        findViewById<ImageButton>(R.id.image_button_mis_tarjetas_fav).setOnClickListener(this)
        // The favourite icon starts from the stored preference; onClick flips both the icon and
        // the preference.
        if (AppPreferences.isFavorite) {
            findViewById<ImageButton>(R.id.image_button_mis_tarjetas_fav).setImageDrawable(
                getDrawable(R.drawable.button_fav_screen_on)
            )
        }else{
            findViewById<ImageButton>(R.id.image_button_mis_tarjetas_fav).setImageDrawable(
                getDrawable(R.drawable.button_fav_screen_off)
            )
        }
        findViewById<ImageButton>(R.id.image_button_mis_tarjetas_close).setOnClickListener(this)
        findViewById<Button>(R.id.button_credit_card_one_delete).setOnClickListener(this)
        findViewById<Button>(R.id.button_credit_card_two_delete).setOnClickListener(this)
    }

    private fun observeViewModel() {
        // The emitted value is ignored; requestCount decides, so the spinner stays up while any
        // request is still pending.
        tarjetasViewModel.progress.observe(this) {
            if (tarjetasViewModel.requestCount > 0) {
                findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
            } else {
                findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
            }
        }
        tarjetasViewModel.message.observe(this) {
            showAlert(it)
        }
        // The code is compared ignoring case. On success slot 1 is bound using the type word
        // stored for slot 1, and the !! throws if none was stored.
        tarjetasViewModel.cardOneDetails.observe(this) { cardDetails ->

            //region callCreditCardDetailApi
            val card = cardDetails.card
            val success = cardDetails.code.equals("success", ignoreCase = true)

            if (success) {
                cardOneAdded = true
                AppLogger.debug("--> CC1 true")
                findViewById<CreditCardView>(R.id.credit_card_view_one).also { view ->
                    bindCardView(
                        view,
                        card,
                        1,
                        cardDetails,
                        parseCardType(mRawCardTypes[1]!!)
                    )
                }
            } else {
                // A failed lookup counts the card out and frees a slot; for example, two tokens
                // listed and one detail failing leaves cardCount at 1 and re-enables adding.
                cardCount--
                hideCardButtons(1)
                findViewById<Button>(R.id.button_add).isEnabled = true

            }
            AppLogger.debug("callCreditCardDetailApi-2 request count ${tarjetasViewModel.requestCount}")
            //endregion

        }
        // Same handling as slot 1, applied to the second view and slot 2.
        tarjetasViewModel.cardTwoDetails.observe(this) { cardDetails ->



            //region callCreditCardDetailApi
            val card = cardDetails.card
            val success = cardDetails.code.equals("success", ignoreCase = true)

            if (success) {
                cardTwoAdded = true
                AppLogger.debug("--> CC2 true")
                findViewById<CreditCardView>(R.id.credit_card_view_two).also { view ->
                    bindCardView(
                        view,
                        card,
                        2,
                        cardDetails,
                        parseCardType(mRawCardTypes[2]!!)
                    )
                }

            } else {
                cardCount--
                hideCardButtons(2)
                findViewById<Button>(R.id.button_add).isEnabled = true

            }
            AppLogger.debug("callCreditCardDetailApi-2 request count ${tarjetasViewModel.requestCount}")
            //endregion

        }

        // cardCount is replaced only when tokens is non-null; a null list keeps the previous
        // count, and with a count of 0 the no-card branch runs.
        tarjetasViewModel.cardList.observe(this) { response ->

            response.tokens?.let { cardCount = it.size }
            if (cardCount > 0) {
                response.tokens?.let { tokenList ->
                    if (tokenList.isNotEmpty()) {
                        tokenList.forEachIndexed { index, entry ->
                            AppLogger.debug("responseCardList ${index + 1}")
                            // The first space-separated word of the alias becomes the raw type;
                            // for example "Visa 1234" stores "Visa", which parseCardType later
                            // maps to VISA_CARD. List position 0 goes to slot 1, and an entry with
                            // a null alias is skipped without a details request.
                            entry.alias
                                ?.split(" ")
                                ?.dropLastWhile { it.isEmpty() }
                                ?.toTypedArray()
                                ?.get(0)
                                ?.let { locCardType ->
                                    mRawCardTypes[index + 1] = locCardType
                                    // Without an idToken no details are requested, and an alert is
                                    // raised through the message LiveData.
                                    entry.idToken?.let { idToken ->
                                        tarjetasViewModel.requestCardDetails(
                                            clientId,
                                            idToken,
                                            index + 1
                                        )
                                    } ?: run {
                                        tarjetasViewModel.message.value = "ID token is null"
                                    }
                                }
                        }
                    }

                }
            } else {
                // With no cards both delete buttons are hidden and a prompt is shown.
                hideCardButtons(1)
                hideCardButtons(2)
                tarjetasViewModel.message.value = getString(R.string.tarjetas_activity_no_credit_card_prompt)
            }

        }


        // A delete result is shown once: it is cleared after use, so a turned screen does not
        // count or announce the same delete again.
        tarjetasViewModel.deleteFirstCardResult.observe(this) { response ->
            response ?: return@observe
            //region deleteCreditCardWithServer
            if (response.code == "success") {
                //region onSuccess
                cardCount--
                findViewById<Button>(R.id.button_add).isEnabled = true
                // cardCount and the add button are already updated before this block, so they
                // change even if a UI step below throws. In that case the error is only logged.
                try {
                    showDeleteSuccess()
                    hideCardButtons(1)
                    findViewById<CreditCardView>(R.id.credit_card_view_one).also { view ->
                        view.clear()
                    }
                    cardOneAdded = false
                    AppLogger.debug("--> CC1 false")
                } catch (e: Exception) {
                    AppLogger.error(e, "deleteCreditCardWithServer onSuccess catch")
                }
                //endregion
            } else {
                // On failure the server message is shown as an alert through the message observer;
                // a null message shows nothing.
                response.message?.apply {
                    tarjetasViewModel.message.value = this
                }
            } //endregion deleteCreditCardWithServer
            tarjetasViewModel.deleteFirstCardResult.value = null
        }
        // Mirrors the first-card result handler for slot 2 and its view.
        tarjetasViewModel.deleteSecondCardResult.observe(this) { response ->
            response ?: return@observe
            //region deleteCreditCardWithServer
            if (response.code == "success") {
                //region onSuccess
                cardCount--
                findViewById<Button>(R.id.button_add).isEnabled = true
                try {
                    showDeleteSuccess()
                    hideCardButtons(2)
                    findViewById<CreditCardView>(R.id.credit_card_view_two).also { view ->
                        view.clear()
                    }
                    cardTwoAdded = false
                    AppLogger.debug("--> CC2 false")
                } catch (e: Exception) {
                    AppLogger.error(e, "deleteCreditCardWithServer onSuccess catch")
                }
                //endregion
            } else {
                response.message?.apply {
                    tarjetasViewModel.message.value = this
                }
            } //endregion deleteCreditCardWithServer
            tarjetasViewModel.deleteSecondCardResult.value = null
        }


        // Prompts posted by the view model open the follow-up dialogs, passing along the slot
        // number and card data.
        tarjetasViewModel.packageDeletePrompt.observe(this){ prompt ->
            showRemovePackagesDialog(prompt.cardIndex, prompt.cardInfo, prompt.recurringPackageArrayList)
        }

        tarjetasViewModel.cardDeletePrompt.observe(this){ prompt ->
            //region showRemoveCardDialog
            showRemoveCardDialog(prompt.cardIndex, prompt.cardInfo)
            //endregion
        }
    }

    /**
     * Matching uses the default locale, so "MasterCard" becomes "mastercard" and maps to
     * MASTER_CARD; any unrecognised word gives UNKNOWN_CARD.
     */
    private fun parseCardType(rawCardType: String): CreditCardUtils.CardType {
        return when (rawCardType.lowercase(Locale.getDefault())) {
            "visa" -> CreditCardUtils.CardType.VISA_CARD
            "master", "mastercard" -> CreditCardUtils.CardType.MASTER_CARD
            "amex" -> CreditCardUtils.CardType.AMEX_CARD
            else -> CreditCardUtils.CardType.UNKNOWN_CARD
        }
    }

    /**
     * A null card clears the view and hides its delete button. Otherwise every field is copied
     * from the response and the delete button is shown.
     */
    private fun bindCardView(
        view: CreditCardView,
        card: String?,
        cardIndex: Int,
        response: ShowTokenDataResponse,
        cardType: CreditCardUtils.CardType,
    ) {
        if (card != null) {
            with(view) {
                setmTokenId(response.idToken)
                setCardWithType(response.card, cardType)
                setCardHolderName(response.cardName)
                setmExpireMonth(response.cardExpireMonth)
                setmExpireYear(response.cardExpireYear)

                // The expiry is shown as month over two-digit year; for example, month "08" and
                // year "2027" give "08/27". A year shorter than four characters throws, and that
                // error is logged and reported instead of set.
                try {
                    setCardExpiry(
                        "${response.cardExpireMonth}/${response.cardExpireYear?.substring(2, 4)}")
                } catch (e: StringIndexOutOfBoundsException) {
                    AppLogger.error(e, "callCreditCardDetailApi catch")
                    firebaseManager.recordException(e)
                }
            }
            showCardButtons(cardIndex)
        } else {
            view.clear()
            hideCardButtons(cardIndex)
        }
    }



    /**
     * With two cards a dialog refuses the add; otherwise CreditCardActivity opens with both ids,
     * and its result comes back in onActivityResult.
     */
    private fun onAddCardClicked() {
        if (cardCount == 2) {
            AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("¡Ups! Vuelve a intentar. SE HA ALCANZADO EL NUMERO MAXIMO DE REGISTRO DE TARJETAS")
                .setPositiveButton("Sí") { _, _ -> }
                .show()
        } else {
            Intent(this, CreditCardActivity::class.java).apply {
                putExtra("clientId", clientId)
                putExtra("transactionId", transactionId)
                startActivityForResult(this, addCardRequestCode)
            }
        }
    }

    /**
     * The request is sent before the observer is attached; the ids are saved only when both are
     * non-empty.
     */
    private fun fetchUserData() {
        tarjetasViewModel.createOrGetVirginUser()
        tarjetasViewModel.userCreated.observe(this) { response ->
            clientId = response.clientId
            transactionId = response.transactionId

            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(transactionId)) {
                tarjetasViewModel.saveUserIds(clientId, transactionId)
            }
        }
    }



    /**
     * First confirmation. Yes hands the slot and card data to deleteCreditCard, and what the view
     * model posts next is handled by the prompt and delete result observers.
     */
    private fun showDeleteCardDialog(cardIndex:Int,creditCardInfo: CardInfo) {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Si borras tu tarjeta no podremos renovarte tu paquete. ¿Quieres continuar?")
            .setPositiveButton("Sí") { _, _ ->
                tarjetasViewModel.deleteCreditCard(cardIndex, creditCardInfo,clientId)
            }
            .setNegativeButton("No") { _, _ -> }
            .show()
    }



    //region showDeleteSuccess
    private fun showDeleteSuccess() {
        AlertDialog.Builder(this)
            .setMessage("Tu tarjeta fue borrada exitosamente")
            .setPositiveButton("Aceptar") { _, _ -> }
            .create()
            .show()
    }
    //endregion


    //region showRemoveCardDialog
    private fun showRemoveCardDialog(cardIndex:Int,cardInfo: CardInfo) {
        // Second confirmation, reached through cardDeletePrompt; Yes asks the view model to remove
        // the card.
        AlertDialog.Builder(this)
            .setMessage("Si borras esta tarjeta, tendrás que ingresar tus datos de nuevo. ¿Quieres continuar?")
            .setNegativeButton("No") { _, _ -> }
            .setPositiveButton("Sí") { _, _ ->
                tarjetasViewModel.removeCard(cardIndex, cardInfo,clientId)
            }
            .create()
            .show()
    }
    //endregion


    //region showRemovePackagesDialog
    private fun showRemovePackagesDialog(cardIndex:Int,cardInfo: CardInfo,recurringPackageArrayList: ArrayList<RecurringPackage>) {
        // The pending count is reset to 0 when the dialog opens, so answering No leaves nothing
        // pending. Yes sets the count to the list size and adds one record per package; for
        // example, three packages give a count of 3 and three records.
        tarjetasViewModel.setPendingCount(0)

        AlertDialog.Builder(this)
            .setMessage("Si borras tu tarjeta no podremos renovarte tu paquete. ¿Quieres continuar?")
            .setNegativeButton("No") { _, _ -> }
            .setPositiveButton("Sí") { _, _ ->
                tarjetasViewModel.setPendingCount(recurringPackageArrayList.size)
                for (index in recurringPackageArrayList.indices){
                    tarjetasViewModel.addRecurringPackage(
                        RecurringPackageRecord().apply {
                            packageId = recurringPackageArrayList[index].packageId
                            offerId = recurringPackageArrayList[index].offerId
                            productName = recurringPackageArrayList[index].productName
                            // Each record is tagged "PADRE" and carries the phone number and
                            // account id from preferences.
                            relation = "PADRE"
                            msisdn = AppPreferences.getPhoneNumber()
                            accountId = AppPreferences.accountId
                        }
                    )

                }
            }
            .create()
            .show()
    }


    /**
     * Hides and disables the delete button of slot 1 or 2; any other index does nothing.
     */
    private fun hideCardButtons(cardIndex: Int) {
        when (cardIndex) {
            1 -> {
                findViewById<Button>(R.id.button_credit_card_one_delete).apply {
                    visibility = View.GONE
                    isEnabled = false
                }
            }

            2 -> {
                findViewById<Button>(R.id.button_credit_card_two_delete).apply {
                    visibility = View.GONE
                    isEnabled = false
                }
            }
        }
    }

    /**
     * Reverse of hideCardButtons: shows and enables the delete button of slot 1 or 2.
     */
    private fun showCardButtons(cardIndex: Int) {
        when (cardIndex) {
            1 -> {
                findViewById<Button>(R.id.button_credit_card_one_delete).apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
            }

            2 -> {
                findViewById<Button>(R.id.button_credit_card_two_delete).apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the add request is handled; the !! on data throws if the
        // result carries no intent.
        if (resultCode == RESULT_OK && requestCode == addCardRequestCode) {
            AppLogger.debug("data tarjetas $data ${data!!.getStringExtra("card_expiry")}")
            AppLogger.debug("--> result${cardOneAdded} ${cardTwoAdded}")
            // With no cards the new card always goes into slot one and the count becomes 1.
            if (cardCount == 0) {
                findViewById<CreditCardView>(R.id.credit_card_view_one).apply {
                    setmTokenId(data.getStringExtra("token"))
                    setCardNumber(data.getStringExtra("card_number"))
                    setCardHolderName(data.getStringExtra("card_holder_name"))
                    setCVV(data.getStringExtra("card_cvv"))
                    setCardExpiry(data.getStringExtra("card_expiry"))
                }
                showCardButtons(1)

                cardOneAdded = true
                cardCount = 1
            } else {
                // Otherwise the card fills slot two when slot one is taken, and slot one when it
                // is free; for example, after slot one was deleted, cardOneAdded is false, so the
                // new card fills slot one. Either way the count becomes 2.
                if (cardOneAdded) {
                    findViewById<CreditCardView>(R.id.credit_card_view_two).apply {
                        setmTokenId(data.getStringExtra("token"))
                        setCardNumber(data.getStringExtra("card_number"))
                        setCardHolderName(data.getStringExtra("card_holder_name"))
                        setCVV(data.getStringExtra("card_cvv"))
                        setCardExpiry(data.getStringExtra("card_expiry"))
                    }
                    showCardButtons(2)
                    cardTwoAdded = true
                } else {
                    findViewById<CreditCardView>(R.id.credit_card_view_one).apply {
                        setmTokenId(data.getStringExtra("token"))
                        setCardNumber(data.getStringExtra("card_number"))
                        setCardHolderName(data.getStringExtra("card_holder_name"))
                        setCVV(data.getStringExtra("card_cvv"))
                        setCardExpiry(data.getStringExtra("card_expiry"))
                    }
                    showCardButtons(1)
                    cardOneAdded = true

                }
                cardCount = 2
            }
        }
    }

    /**
     * applyExitTransition runs after the default back handling.
     */
    override fun onBackPressed() = super.onBackPressed().also { applyExitTransition() }

    override fun onClick(v: View) {
        AppLogger.debug("request count ${tarjetasViewModel.requestCount}")
        // Clicks are dropped while any request is pending, so the user cannot add or delete again
        // before the last call has answered.
        if (tarjetasViewModel.requestCount <= 0) {
            // A fresh CardInfo is built on each click and filled only for the delete buttons.
            val cardInfo = CardInfo()


            when (v.id) {

                R.id.button_add -> onAddCardClicked()

                R.id.button_credit_card_one_delete -> {
                    // The view's current token and card fields are copied so that the delete acts
                    // on the card being shown.
                    findViewById<CreditCardView>(R.id.credit_card_view_one).also { view ->
                        with(cardInfo) {
                            tokenId = view.getmTokenId()
                            rawCardNumber = view.getmRawCardNumber()
                            cardHolderName = view.getmCardHolderName()
                            cardType = view.getmCardType()
                            expireMonth = view.getmExpireMonth()
                            expireYear = view.getmExpireYear()
                        }
                    }
                    AppLogger.debug("--> delete first card")
                    showDeleteCardDialog(1,cardInfo)

                }
                R.id.button_credit_card_two_delete -> {
                    findViewById<CreditCardView>(R.id.credit_card_view_two).also { view ->
                        with(cardInfo) {
                            tokenId = view.getmTokenId()
                            rawCardNumber = view.getmRawCardNumber()
                            cardHolderName = view.getmCardHolderName()
                            cardType = view.getmCardType()
                            expireMonth = view.getmExpireMonth()
                            expireYear = view.getmExpireYear()
                        }
                    }

                    AppLogger.debug("--> delete second card")
                    showDeleteCardDialog(2,cardInfo)

                }

                R.id.image_button_mis_tarjetas_close -> finish()


                // Flips the stored favourite flag and swaps the icon to match.
                R.id.image_button_mis_tarjetas_fav -> {
                    if (AppPreferences.isFavorite) {
                        findViewById<ImageButton>(R.id.image_button_mis_tarjetas_fav).also { button ->
                            button.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
                            AppPreferences.isFavorite = false
                        }

                    } else {
                        findViewById<ImageButton>(R.id.image_button_mis_tarjetas_fav).also { button ->
                            button.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
                            AppPreferences.isFavorite = true
                        }
                    }


                }
            }
        }
    }
}

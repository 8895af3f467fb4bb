package yb

import com.galtalio.selfcare.R

/** The view ids of the screens that name their views in code style, as R.id values. */
object ViewIds {
    @JvmField val activationDateLayout: Int = R.id.activation_date_layout
    @JvmField val activationDateText: Int = R.id.activation_date_text
    @JvmField val amount: Int = R.id.amount
    @JvmField val amountInput: Int = R.id.amount_input
    @JvmField val amountLabel: Int = R.id.amount_label
    @JvmField val ayudaContainer: Int = R.id.ayuda_container
    @JvmField val backgroundImage: Int = R.id.background_image
    @JvmField val balanceText: Int = R.id.balance_text
    @JvmField val belrarexWebView: Int = R.id.belrarex_web_view
    @JvmField val bundleNameText: Int = R.id.bundle_name_text
    @JvmField val button_add: Int = R.id.button_add
    @JvmField val button_credit_card_one_delete: Int = R.id.button_credit_card_one_delete
    @JvmField val button_credit_card_two_delete: Int = R.id.button_credit_card_two_delete
    @JvmField val categoriesRecycler: Int = R.id.categories_recycler
    @JvmField val closeButton: Int = R.id.image_button_recarga_close
    @JvmField val compraChipCloseButton: Int = R.id.imgBtn_backwebview
    @JvmField val compraChipWebView: Int = R.id.webview_compraTuChip
    @JvmField val credit_card_view_one: Int = R.id.credit_card_view_one
    @JvmField val credit_card_view_two: Int = R.id.credit_card_view_two
    @JvmField val dataTransferContainer: Int = R.id.data_transfer_container
    @JvmField val emailInput: Int = R.id.email_input
    @JvmField val emailText: Int = R.id.email_text
    @JvmField val favoriteButton: Int = R.id.image_button_recarga_fav
    @JvmField val imageButtonPaymentSuccessClose: Int = R.id.image_button_payment_success_close
    @JvmField val image_button_mis_tarjetas_close: Int = R.id.image_button_mis_tarjetas_close
    @JvmField val image_button_mis_tarjetas_fav: Int = R.id.image_button_mis_tarjetas_fav
    @JvmField val messageIcon: Int = R.id.message_icon
    @JvmField val messageText: Int = R.id.message_text
    @JvmField val phoneNumberInput: Int = R.id.phone_number_input
    @JvmField val phoneNumberLayout: Int = R.id.phone_number_layout
    @JvmField val phoneNumberText: Int = R.id.phone_number_text
    @JvmField val popularsRecycler: Int = R.id.populars_recycler
    @JvmField val profileContent: Int = R.id.profile_content
    @JvmField val profileImage: Int = R.id.profile_image_view
    @JvmField val progressBar: Int = R.id.progress_bar
    @JvmField val progress_bar: Int = R.id.progress_bar
    @JvmField val recargaContent: Int = R.id.recarga_content
    @JvmField val secondaryInputLayout: Int = R.id.secondary_input_layout
    @JvmField val tabLayout: Int = R.id.tab_layout
    @JvmField val totalDataText: Int = R.id.total_data_text
    @JvmField val transferButton: Int = R.id.transfer_button
    @JvmField val transferImage: Int = R.id.transfer_image
    @JvmField val userNameText: Int = R.id.user_name_text
    @JvmField val viewPager: Int = R.id.view_pager
    @JvmField val webView: Int = R.id.web_view
}

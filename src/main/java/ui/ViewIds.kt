package ui

import com.galtalio.selfcare.R

/** The view ids of the screens that name their views in layout style, as R.id values. */
object ViewIds {
    @JvmField val amountText: Int = R.id.amount_text
    @JvmField val backButton: Int = R.id.back_button
    @JvmField val button_card: Int = R.id.button_card
    @JvmField val button_facebook_login: Int = R.id.button_facebook_login
    @JvmField val button_facturar: Int = R.id.button_facturar
    @JvmField val button_favoritos: Int = R.id.button_favoritos
    @JvmField val button_forgot_password: Int = R.id.button_forgot_password
    @JvmField val button_go_to_start: Int = R.id.button_go_to_start
    @JvmField val button_google_login: Int = R.id.button_google_login
    @JvmField val button_login: Int = R.id.button_login
    @JvmField val button_recurrence: Int = R.id.button_recurrence
    @JvmField val button_register: Int = R.id.button_register
    @JvmField val button_register_here: Int = R.id.button_register_here
    @JvmField val button_reset_password: Int = R.id.button_reset_password
    @JvmField val cardFieldPager: Int = R.id.card_field_container_pager
    @JvmField val cardOptionsLayout: Int = R.id.card_options_layout
    @JvmField val chatBackButton: Int = R.id.chat_back_button
    @JvmField val chatButton: Int = R.id.chat_button
    @JvmField val checkbox_remember_me: Int = R.id.checkbox_remember_me
    @JvmField val closeButton: Int = R.id.image_button_card_close
    @JvmField val completeButton: Int = R.id.button_complete
    @JvmField val contentLayout: Int = R.id.content_layout
    @JvmField val creditCardView: Int = R.id.credit_card_view
    @JvmField val descriptionText: Int = R.id.description_text
    @JvmField val image_banner: Int = R.id.image_banner
    @JvmField val image_button_login_close: Int = R.id.image_button_login_close
    @JvmField val image_button_login_tooltip: Int = R.id.image_button_login_tooltip
    @JvmField val image_button_payment_success_close: Int = R.id.image_button_payment_success_close
    @JvmField val image_button_preference_close: Int = R.id.image_button_preference_close
    @JvmField val image_button_preference_fav: Int = R.id.image_button_preference_fav
    @JvmField val image_view_login_banner: Int = R.id.image_view_login_banner
    @JvmField val layout_add_on: Int = R.id.layout_add_on
    @JvmField val layout_login: Int = R.id.layout_login
    @JvmField val layout_login_root: Int = R.id.layout_login_root
    @JvmField val layout_register: Int = R.id.layout_register
    @JvmField val layout_reset_password: Int = R.id.layout_reset_password
    @JvmField val nextButton: Int = R.id.button_next
    @JvmField val previousButton: Int = R.id.button_previous
    @JvmField val proceedButton: Int = R.id.button_card_proceed
    @JvmField val profileImage: Int = R.id.profile_image
    @JvmField val progressBar: Int = R.id.progress_bar
    @JvmField val progress_bar: Int = R.id.progress_bar
    @JvmField val recurringCheckBox: Int = R.id.recurring_check_box
    @JvmField val recyclerView: Int = R.id.recycler_view
    @JvmField val saveCardCheckBox: Int = R.id.save_card_check_box
    @JvmField val switch_datos: Int = R.id.switch_datos
    @JvmField val termsText: Int = R.id.text_view_terms_and_conditions
    @JvmField val text_add_on_package_name: Int = R.id.text_add_on_package_name
    @JvmField val text_amount: Int = R.id.text_amount
    @JvmField val text_bundle_name: Int = R.id.text_bundle_name
    @JvmField val text_input_login_email: Int = R.id.text_input_login_email
    @JvmField val text_input_login_password: Int = R.id.text_input_login_password
    @JvmField val text_input_register_email: Int = R.id.text_input_register_email
    @JvmField val text_input_register_name: Int = R.id.text_input_register_name
    @JvmField val text_input_register_password: Int = R.id.text_input_register_password
    @JvmField val text_input_reset_email: Int = R.id.text_input_reset_email
    @JvmField val titleText: Int = R.id.title_text
    @JvmField val tokenLayout: Int = R.id.token_layout
    @JvmField val webView: Int = R.id.web_view
    @JvmField val zipCodeInput: Int = R.id.zip_code_input
    @JvmField val zipCodeLayout: Int = R.id.zip_code_layout
}

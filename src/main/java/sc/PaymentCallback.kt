/*
 * Keeps top-up outcomes, which carry the server's response or error, apart from payment outcomes,
 * which carry a result, a throwable or a message. It also has a hook that starts PayPal checkout.
 */
package sc

import com.galtalio.selfcare.network.response.TopUpNewCreditCard.TopUpNewCreditCardResponse

/** How PaymentFlow reports the outcome of a charge. */
interface PaymentCallback {
    fun onTopUpError(error: Throwable)
    fun onTopUpSuccess(topUpNewCreditCardResponse: TopUpNewCreditCardResponse)
    fun onPaymentSuccess(type: Any)
    fun onPaymentException(throwable: Throwable)
    fun onPaymentRejected(message: String)
    fun onPaymentFailed(message: String)
    fun startPaypalCheckout(customerId: String?)
}

package uc

import com.galtalio.selfcare.network.response.SuccessResponse
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaCategoriesResponse
import com.galtalio.selfcare.network.response.notification.MarkAsReadFromFCM
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Query
import retrofit2.http.Path
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Field
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The app's backend (served by stubs/backend in development and tests).
 * Paths are relative (no leading "/") so they resolve against ApiConfig.getBaseUrl().
 * ApiClient adds "Authorization: Bearer <auth token>" to every call that has no Authorization
 * header. The backend replacement serves the routes from the Routes classes in stubs/backend.
 */
interface ApiService {

    // ---- Help centre (AyudaViewModel) ------------------------------------------------------

    @GET("api/help/categories")
    fun getHelpCategories(): Single<AyudaCategoriesResponse>

    // ---- Push notifications (HuaweiNotificationService, ReadNotificationService) ------------

    @POST("api/notifications/push-token")
    fun associatePushToken(
        @HeaderMap headers: Map<String, String>,
        @Body body: vc.TokenResponse
    ): Maybe<SuccessResponse>

    /**
     * The caller supplies Authorization, so ApiClient leaves that header as it is.
     */
    @POST("api/notifications/read")
    fun markAsRead(
        @Header("Authorization") auth: String,
        @Body body: vc.MarkAsReadRequest
    ): Maybe<MarkAsReadFromFCM>

    // ---- Auth / login / register / social login ---------------------------------------------

    // LoginViewModel; routes in stubs/backend AccountRoutes.java.
    @FormUrlEncoded
    @POST("api/auth/login")
    fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("push_token") pushToken: String,
        @Field("push_type") pushType: String,
        @Field("device_id") deviceId: String,
        @Field("app_version") appVersion: String?
    ): Single<com.galtalio.selfcare.network.response.Authenticate>

    /**
     * Form-encoded. Name, email, social id, avatar and app version may be null, and Retrofit
     * leaves a null field out of the form. The provider, push token, push type and device id are
     * always sent.
     */
    @FormUrlEncoded
    @POST("api/auth/social-login")
    fun socialLogin(
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("social_id") socialId: String?,
        @Field("provider") provider: String,
        @Field("avatar") avatar: String?,
        @Field("push_token") pushToken: String,
        @Field("push_type") pushType: String,
        @Field("device_id") deviceId: String,
        @Field("app_version") appVersion: String?
    ): Single<com.galtalio.selfcare.network.response.SocialLogin>

    /**
     * Sent as a JSON body through Gson, unlike the form-encoded login.
     */
    @POST("api/auth/register")
    fun register(@Body body: models.RegistrationRequest): Single<SuccessResponse>

    /**
     * Form-encoded; the email is the only field.
     */
    @FormUrlEncoded
    @POST("api/auth/reset-password")
    fun resetPassword(@Field("email") email: String): Single<SuccessResponse>


    // ---- Splash: app version, misc urls -----------------------------------------------------

    // SplashViewModel, MainViewModel, rc home fragments; routes in backend/HomeRoutes.java.
    @GET("api/app/version")
    fun getAppVersion(): Single<com.galtalio.selfcare.network.response.AppVersion>

    /**
     * Takes no parameters; the caller is known only through Authorization.
     */
    @GET("api/app/misc-urls")
    fun getMiscUrls(): Single<com.galtalio.selfcare.network.response.miscurls.MiscUrls>

    // ---- User profile / preferences / avatar ------------------------------------------------

    // ProfileViewModel, EditProfileViewModel, DataViewModel, rc.SaldoFragment,
    // rc.HistorialFragment; routes in stubs/backend AccountRoutes.java.
    @GET("api/user/details")
    fun getUserDetails(): Single<com.galtalio.selfcare.network.response.userDetails.UserGetResponse>

    /**
     * Sent as JSON; Gson leaves out null fields, so only the fields that are set reach the server.
     */
    @retrofit2.http.PUT("api/user/profile")
    fun updateProfile(@Body body: vc.UpdateProfileRequest): Single<SuccessResponse>

    /**
     * Sent as JSON through Gson; as with the profile, null fields are left out.
     */
    @retrofit2.http.PUT("api/user/preferences")
    fun updatePreferences(
        @Body body: com.galtalio.selfcare.network.response.userDetails.UserPreference
    ): Single<SuccessResponse>

    /**
     * Multipart; the caller builds the part, including its form name and file.
     */
    @retrofit2.http.Multipart
    @POST("api/user/avatar")
    fun uploadAvatar(
        @retrofit2.http.Part avatar: okhttp3.MultipartBody.Part
    ): Single<com.galtalio.selfcare.network.response.UploadAvaterResponse>

    /**
     * No body: the line to unlink is the caller's, identified by Authorization.
     */
    @POST("api/user/phone/disassociate")
    fun disassociatePhone(): Single<SuccessResponse>

    /**
     * phone fills the path segment; SaldoFragment passes the number stored in AppPreferences.
     */
    @GET("api/lines/{phone}/saldo")
    fun getMiSaldo(@Path("phone") phone: String): Single<com.galtalio.selfcare.network.response.misaldo.MiSaldo>

    /**
     * Same path shape as the balance, for the line's history.
     */
    @GET("api/lines/{phone}/history")
    fun getHistory(@Path("phone") phone: String): Single<com.galtalio.selfcare.network.response.historylist.HistoryList>

    /** action: GETDATA, ENABLECHARGED or DISABLECHARGED, on the caller's line. */
    @FormUrlEncoded
    @POST("api/lines/data-control")
    fun switchData(@Field("action") action: String): Single<com.galtalio.selfcare.network.response.SwitchData>


    // ---- Lines, balance, data transfer, associate number ------------------------------------

    /** Line linking, step 1 (EnchufateActivity): the server keeps a new PIN for the number. */
    @FormUrlEncoded
    @POST("api/lines/associate")
    fun associateNewNumber(
        @Field("phone_number") phoneNumber: String
    ): Single<com.galtalio.selfcare.network.response.AssociateNewNumber>

    /** Line linking, step 2 (EnchufateStep2ViewModel): the right PIN links the line to the caller. */
    @FormUrlEncoded
    @POST("api/lines/associate/verify")
    fun verifyAssociateNumber(
        @Field("phone_number") phoneNumber: String,
        @Field("pin") pin: String
    ): Single<com.galtalio.selfcare.network.response.VerifyAssociateNumber>

    // ---- Top-up and payments (cards, tokens, PayPal, MercadoPago) ---------------------------

    // PaquetesViewModel, PaymentViewModel, cd.PaymentFlow; routes in backend/PaymentRoutes.java.

    @GET("api/payments/bundles/{number}")
    fun getBundles(
        @retrofit2.http.Path("number") number: String,
        @retrofit2.http.Query("tab") tab: Int,
        @retrofit2.http.Query("recarga") recarga: Boolean
    ): Single<List<tc.FavoriteBundle>>

    /**
     * code fills the path segment, and Retrofit URL-encodes it.
     */
    @GET("api/payments/bundle-check/{code}")
    fun validateBundle(@retrofit2.http.Path("code") code: String): Single<com.galtalio.selfcare.network.response.ValidateBundleResponse>

    /**
     * number fills the path segment, and Retrofit URL-encodes it.
     */
    @GET("api/payments/balance/{number}")
    fun getUserBalance(@retrofit2.http.Path("number") number: String): Single<com.galtalio.selfcare.network.response.UserBalanceResponse>

    /**
     * Returns the saved cards together with the recurring flags and days for number.
     */
    @GET("api/payments/cards/{number}")
    fun getSavedCards(@retrofit2.http.Path("number") number: String): Single<tc.SavedCardsResponse>

    /** The add-ons offered with a bundle. */
    @POST("api/payments/purchase-request")
    fun purchaseRequest(@Body body: com.google.gson.JsonObject): Single<com.galtalio.selfcare.network.response.listAddons.ListAddOnsResponse>

    /** Charges a top-up or bundle: method balance / card / token / paypal (approved order). */
    @POST("api/payments/pay")
    fun pay(@Body body: com.google.gson.JsonObject): Single<com.galtalio.selfcare.network.response.TopUpNewCreditCard.TopUpNewCreditCardResponse>

    /** Checks (validateOnly) or redeems a coupon for a number. */
    @POST("api/payments/coupons")
    fun redeemCoupon(@Body body: com.google.gson.JsonObject): Single<com.galtalio.selfcare.network.response.bonusAsignCoupon.BonusAsignCouponResponse>

    /**
     * Creates the PayPal order; pay charges it with the paypal method only once it is approved.
     */
    @POST("api/payments/paypal/orders")
    fun createPaypalOrder(@Body body: com.google.gson.JsonObject): Single<com.galtalio.selfcare.network.response.paypalCreateOrder.PaypalCheckoutResponse>

    // ---- Rewards (Belrarex / Bonnus) --------------------------------------------------------

    // rc.BeneficiosFragment, rc.MisBeneficiosFragment; routes in backend/HomeRoutes.java.
    /** The rewards campaigns open to everyone. */
    @GET("api/benefits/campaigns")
    fun getBenefitCampaigns(): Single<com.galtalio.selfcare.network.response.bonnusresponse.BelrarexResponse>

    /** The caller's own rewards. */
    @GET("api/benefits/rewards")
    fun getRewards(): Single<com.galtalio.selfcare.network.response.belrarexRewardResponse.BelrarexRewardResponse>

    // ---- Notifications list / news feed -----------------------------------------------------

    // rc.NotificationCenterFragment; routes in backend/HomeRoutes.java.
    /** The caller's notifications, newest first. */
    @GET("api/notifications")
    fun getNotifications(): Single<com.galtalio.selfcare.network.response.notification.Notification>

    // ---- Cards, recurring payments, data transfer (Tarjetas, CreditCard, Recurring, DataTransfer)

    @POST("api/cards/user")
    fun createOrGetCardUser(): Single<com.galtalio.selfcare.network.response.CreateOrGetVirginUserResponse>

    /**
     * A null clientId makes Retrofit leave the query parameter out.
     */
    @GET("api/cards/tokens")
    fun getCardTokens(@Query("clientId") clientId: String?): Single<com.galtalio.selfcare.network.response.cardmanagelist.CardManageList>

    /**
     * idToken must not be null; a null clientId drops that query parameter.
     */
    @GET("api/cards/tokens/{idToken}")
    fun showCardToken(
        @Path("idToken") idToken: String,
        @Query("clientId") clientId: String?
    ): Single<com.galtalio.selfcare.network.response.ShowTokenDataResponse>

    /**
     * Sent as JSON; Gson omits a null clientId or transactionId, while the card fields always go
     * out, empty when unset.
     */
    @POST("api/cards/tokens")
    fun createCardToken(@Body request: requests.CardTokenRequest): Single<com.galtalio.selfcare.network.response.CreateTokenCardResponse>

    /**
     * Retrofit throws before sending when idToken is null, even though the type allows it; a null
     * clientId is simply left out.
     */
    @DELETE("api/cards/tokens/{idToken}")
    fun deleteCardToken(@Path("idToken") idToken: String?, @Query("clientId") clientId: String?): Single<SuccessResponse>

    /**
     * The same rule applies: a null idToken fails the call before any request is made.
     */
    @GET("api/cards/tokens/{idToken}/recurring")
    fun getCardRecurring(@Path("idToken") idToken: String?): Single<com.galtalio.selfcare.network.response.recurringlistresponse.RecurringListResponse>

    /**
     * Sent as JSON; relation always goes out (empty by default), and the other fields are omitted
     * when null.
     */
    @POST("api/cards/recurring/cancel")
    fun cancelRecurring(@Body record: vc.RecurringPackageRecord): Single<SuccessResponse>

    /**
     * Takes no parameters; the caller comes from Authorization.
     */
    @GET("api/cards/recurring")
    fun getRecurringList(): Single<com.galtalio.selfcare.network.response.recurringlistresponse.RecurringListResponse>

    /**
     * A null id fails the call before sending; a null msisdn just drops the query parameter.
     */
    @DELETE("api/cards/recurring/{id}")
    fun deleteRecurring(@Path("id") id: String?, @Query("msisdn") msisdn: String?): Single<SuccessResponse>

    /**
     * msisdn fills the path segment, and Retrofit URL-encodes it.
     */
    @GET("api/data-transfer/total/{msisdn}")
    fun getTotalData(@Path("msisdn") msisdn: String): Single<com.galtalio.selfcare.network.response.totaldata.TotalDataResponse>

    /**
     * msisdn fills the path segment, and Retrofit URL-encodes it.
     */
    @GET("api/data-transfer/subscriber/{msisdn}")
    fun getSubscriberId(@Path("msisdn") msisdn: String): Single<com.galtalio.selfcare.network.response.SubscriberIdResponse>

    /**
     * Form-encoded; all four fields are required, and the numbers are sent as their decimal text.
     */
    @FormUrlEncoded
    @POST("api/data-transfer")
    fun transferData(
        @Field("subscriber_id") subscriberId: Long,
        @Field("origin") origin: String,
        @Field("destination") destination: String,
        @Field("amount") amount: Int
    ): Single<com.galtalio.selfcare.network.response.datatransfer.DataTransferResponse>
}

/*
 * Tells Dagger which screens, plus one fragment, can receive field injection through
 * dagger.android. For each abstract method marked @ContributesAndroidInjector, Dagger builds a
 * subcomponent for the returned type and binds its injector factory into the component that
 * includes this module. The methods are never called; only their return types count. A listed type
 * gets its @Inject fields when it calls AndroidInjection.inject or the support variant. A type
 * missing here fails at that call because no injector factory is bound. The annotations name no
 * modules, so each subcomponent sees only what the parent component provides, and no scope is
 * declared.
 */
package di

import dagger.Module
import dagger.android.ContributesAndroidInjector

import com.galtalio.selfcare.activities.SplashActivity
import com.galtalio.selfcare.activities.MainActivity
import com.galtalio.selfcare.activities.LoginActivity
import com.galtalio.selfcare.activities.ProfileActivity
import com.galtalio.selfcare.activities.EditProfileActivity
import com.galtalio.selfcare.activities.PreferenceActivity
import com.galtalio.selfcare.activities.HazteVirginActivity
import com.galtalio.selfcare.activities.CompraTuChipActivity
import com.galtalio.selfcare.activities.EnchufateActivity
import com.galtalio.selfcare.activities.EnchufateStep2Activity
import com.galtalio.selfcare.activities.EnchufateStep3Activity
import com.galtalio.selfcare.activities.AyudaActivity
import com.galtalio.selfcare.activities.AyudaV2Activity
import com.galtalio.selfcare.activities.AyudaItemsActivity
import com.galtalio.selfcare.activities.AyudaItemAnswer
import com.galtalio.selfcare.activities.BelrarexApiTriggerActivity
import com.galtalio.selfcare.activities.RecargaActivity
import com.galtalio.selfcare.activities.PaquetesActivity
import com.galtalio.selfcare.activities.PaymentSelectionActivity
import com.galtalio.selfcare.activities.CreditCardActivity
import com.galtalio.selfcare.activities.TarjetasActivity
import com.galtalio.selfcare.activities.RecurringActivity
import com.galtalio.selfcare.activities.DataTransferActivity
import com.galtalio.selfcare.activities.PaymentSuccesfulActivity
import com.galtalio.selfcare.activities.mercadopago.InProgressPaymentActivity
import com.galtalio.selfcare.activities.mercadopago.RejectedPaymentActivity
import com.galtalio.selfcare.activities.webview.PaypalPaymentWebviewActivity
import com.galtalio.selfcare.fragments.PaquetesFragment

/** One injector for each screen (and fragment) whose fields Dagger fills. */
@Module
abstract class ActivityBuilder {
    @ContributesAndroidInjector abstract fun bindSplashActivity(): SplashActivity
    @ContributesAndroidInjector abstract fun bindMainActivity(): MainActivity
    @ContributesAndroidInjector abstract fun bindLoginActivity(): LoginActivity
    @ContributesAndroidInjector abstract fun bindProfileActivity(): ProfileActivity
    @ContributesAndroidInjector abstract fun bindEditProfileActivity(): EditProfileActivity
    @ContributesAndroidInjector abstract fun bindPreferenceActivity(): PreferenceActivity
    @ContributesAndroidInjector abstract fun bindHazteVirginActivity(): HazteVirginActivity
    @ContributesAndroidInjector abstract fun bindCompraTuChipActivity(): CompraTuChipActivity
    /**
     * EnchufateActivity, step 2 and step 3 are separate activities, so each needs its own entry
     * even though they run as one flow.
     */
    @ContributesAndroidInjector abstract fun bindEnchufateActivity(): EnchufateActivity
    @ContributesAndroidInjector abstract fun bindEnchufateStep2Activity(): EnchufateStep2Activity
    @ContributesAndroidInjector abstract fun bindEnchufateStep3Activity(): EnchufateStep3Activity
    @ContributesAndroidInjector abstract fun bindAyudaActivity(): AyudaActivity
    @ContributesAndroidInjector abstract fun bindAyudaV2Activity(): AyudaV2Activity
    @ContributesAndroidInjector abstract fun bindAyudaItemsActivity(): AyudaItemsActivity
    @ContributesAndroidInjector abstract fun bindAyudaItemAnswer(): AyudaItemAnswer
    @ContributesAndroidInjector abstract fun bindBelrarexApiTriggerActivity(): BelrarexApiTriggerActivity
    @ContributesAndroidInjector abstract fun bindRecargaActivity(): RecargaActivity
    @ContributesAndroidInjector abstract fun bindPaquetesActivity(): PaquetesActivity
    @ContributesAndroidInjector abstract fun bindPaymentSelectionActivity(): PaymentSelectionActivity
    @ContributesAndroidInjector abstract fun bindCreditCardActivity(): CreditCardActivity
    @ContributesAndroidInjector abstract fun bindTarjetasActivity(): TarjetasActivity
    @ContributesAndroidInjector abstract fun bindRecurringActivity(): RecurringActivity
    @ContributesAndroidInjector abstract fun bindDataTransferActivity(): DataTransferActivity
    @ContributesAndroidInjector abstract fun bindPaymentSuccesfulActivity(): PaymentSuccesfulActivity
    /**
     * Types from other packages are listed the same way; the package of the returned type makes no
     * difference here.
     */
    @ContributesAndroidInjector abstract fun bindInProgressPaymentActivity(): InProgressPaymentActivity
    @ContributesAndroidInjector abstract fun bindRejectedPaymentActivity(): RejectedPaymentActivity
    @ContributesAndroidInjector abstract fun bindPaypalPaymentWebviewActivity(): PaypalPaymentWebviewActivity
    /**
     * Fragments use the same module. When PaquetesFragment asks to be injected, dagger.android
     * looks for an injector in its parent fragments, then its activity, then the application, so
     * the factory bound here must be reachable from one of them.
     */
    @ContributesAndroidInjector abstract fun bindPaquetesFragment(): PaquetesFragment
}

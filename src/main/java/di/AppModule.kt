package di

import dagger.Module
import dagger.Provides
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.PushNotifTokenManager
import hd.RxBus

/** Hands the app-wide helper objects to the screens that inject them. */
@Module
class AppModule {
    /**
     * Each provider returns the shared object itself, so injected screens and static callers see
     * the same state.
     */
    @Provides fun appPreferences(): AppPreferences = AppPreferences
    @Provides fun dynamicLinkHelper(): DynamicLinkHelper = DynamicLinkHelper
    @Provides fun rxBus(): RxBus = RxBus
    /**
     * There is one instance for the whole process; Dagger hands out that one, not a new manager.
     */
    @Provides fun pushNotifTokenManager(): PushNotifTokenManager = PushNotifTokenManager.getInstance()
}

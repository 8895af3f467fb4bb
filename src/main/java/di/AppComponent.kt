/*
 * Dagger's app-wide singleton component. It wires the support injection module, AppModule and
 * ActivityBuilder into the injector for VMMApplication, which is built from an Application passed
 * through its Builder.
 */
package di

import android.app.Application
import com.galtalio.selfcare.VMMApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, ActivityBuilder::class])
interface AppComponent : AndroidInjector<VMMApplication> {
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}

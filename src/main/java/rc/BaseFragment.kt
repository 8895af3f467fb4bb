package rc

import dagger.android.support.DaggerFragment

/** The base of the injected fragments. */
abstract class BaseFragment : DaggerFragment() {

    /** Shows the bundle being bought as the title of the host screen. */
    fun setBundleName(name: String?) {
        // Has no effect while the fragment is not attached to an activity.
        activity?.title = name
    }
}

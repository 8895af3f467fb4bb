package jd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject

/** Makes the screens' view models; each reaches the server and the preferences on its own. */
class ViewModelFactory @Inject constructor() : ViewModelProvider.Factory {
    /**
     * Each view model needs a no-argument constructor, or this reflective call throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getDeclaredConstructor().newInstance()
}

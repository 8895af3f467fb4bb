package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaCategoriesResponse
import uc.ApiClient

/** Loads the help centre content (popular questions and categories) from the backend. */
class AyudaViewModel : RequestViewModel() {
    private val error = MutableLiveData<String>()
    private val help = MutableLiveData<AyudaCategoriesResponse>()

    fun loadingState(): LiveData<Int> = pendingState
    fun errorMessage(): LiveData<String> = error
    fun helpData(): LiveData<AyudaCategoriesResponse> = help
    fun pendingRequests(): Int = pending

    fun fetchHelpData() {
        // A screen re-created after rotation asks again: it gets the held answer, not a second copy.
        if (help.value != null) return
        // Only success fills help, so after a failure the next fetch asks the server again.
        call(ApiClient.getService().getHelpCategories(), { help.value = it }, { error.value = it })
    }
}

package vc

import com.google.gson.annotations.SerializedName

/** The profile fields the edit screen saves. */
class UpdateProfileRequest {
    /**
     * Only these four keys are sent, and Gson drops the ones that are null.
     */
    @SerializedName("name") var name: String? = null
    @SerializedName("gender") var gender: String? = null
    @SerializedName("postal_code") var postalCode: String? = null
    @SerializedName("date_of_birth") var dateOfBirth: String? = null
}

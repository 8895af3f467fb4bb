package vc

import com.google.gson.annotations.SerializedName

/**
 * Request body that marks a push notification as read.
 */
class MarkAsReadRequest {
    /**
     * Sent under the key temp_id; Gson omits it when null.
     */
    @SerializedName("temp_id")
    var tempId: String? = null
}

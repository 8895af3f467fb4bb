/*
 * Carries an avatar upload reply: a status code, the file value, and the image_path key read into
 * imagePath.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UploadAvaterResponse(
    @SerializedName("code")
    @Expose
    var code:String?,
    @SerializedName("file")
    @Expose
    var file:String?,
    @SerializedName("image_path")
    @Expose
    var imagePath:String?
)

package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* Modelo para versiones de la APP
* */
data class AppVersion(
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("ios")
    @Expose
    var ios: String?,
    @SerializedName("min_ios_version")
    @Expose
    var minIosVersion: String?,

    @SerializedName("android")
    @Expose
    var android: String?,

    @SerializedName("min_android_version")
    @Expose
    var minAndroidVersion: String?
)

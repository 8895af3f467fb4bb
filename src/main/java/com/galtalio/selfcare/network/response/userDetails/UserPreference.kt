/*
 * Holds a user's per-category preference values, one Int for each key, parsed from JSON by Gson.
 */
package com.galtalio.selfcare.network.response.userDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every category defaults to 0, so a key missing from the response leaves that category at 0
 * rather than null.
 */
data class UserPreference(
    @Expose
    @SerializedName("music")
    var music: Int = 0,
    @Expose
    @SerializedName("movie")
    var movie: Int = 0,
    @Expose
    @SerializedName("tv")
    var tv: Int = 0,
    @Expose
    @SerializedName("sport")
    var sport: Int = 0,
    @Expose
    @SerializedName("video")
    var video: Int = 0,
    @Expose
    @SerializedName("print")
    var print: Int = 0,
    @Expose
    @SerializedName("comics")
    var comics: Int = 0,
    @Expose
    @SerializedName("tech")
    var tech: Int = 0
)

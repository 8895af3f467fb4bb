/*
 * Wraps the news feed reply: a code string plus the NewsFeeds object that holds the entry list.
 */
package com.galtalio.selfcare.network.response.newsfeedresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewsFeedResponse(
    @Expose
    @SerializedName("code")
    var code: String?,

    @Expose
    @SerializedName("feeds")
    var feeds: NewsFeeds? = null
)

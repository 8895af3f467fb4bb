/*
 * Holds the data array of a news feed reply as NewsFeedData entries.
 */
package com.galtalio.selfcare.network.response.newsfeedresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewsFeeds(
   @Expose
   @SerializedName("data")
   var data: List<NewsFeedData>?
)

/*
 * Gson model for the favourite-bundles reply, holding a code, a message and the list of
 * FavoriteBundleItem entries.
 */
package com.galtalio.selfcare.network.response.allfavoritebundle

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AllFavoriteBundleResponse(
        @SerializedName("code") @Expose var code: String?,
        @SerializedName("message") @Expose var message: String?,
        @SerializedName("favoriteBundles") @Expose var favoriteBundles: List<FavoriteBundleItem>
) {

    /**
     * Replaces favoriteBundles with the given list; despite its name, it sets no pin field.
     */
    fun setPin(favoriteBundles: List<FavoriteBundleItem>) {
        this.favoriteBundles = favoriteBundles
    }
}

/*
 * Describes one reward entry and makes it Parcelable, so it can be passed between Android
 * components in an Intent or Bundle. writeToParcel writes the nine strings in constructor order,
 * and Creator.createFromParcel reads them back in that same order. The two lists must stay
 * aligned, or fields come back swapped. CREATOR hands that Creator to the Android framework.
 */
package com.galtalio.selfcare.network.response.belrarexRewardResponse

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BelrarexReward(
        @SerializedName("id")
        val id: String? = "",
        @SerializedName("name")
        val name: String? = "",
        @SerializedName("clientId")
        val clientId: String? = "",
        @SerializedName("clientName")
        val clientName: String? = "",
        @SerializedName("headerImage")
        val headerImage: String? = "",
        @SerializedName("logoImage")
        val logoImage: String? = "",
        @SerializedName("codeBelrarex")
        val codeBelrarex: String? = "",
        @SerializedName("linkBelrarex")
        val linkBelrarex: String? = "",
        @SerializedName("description")
        val description: String? = ""
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null fields are written as null strings and come back as null, not as the empty-string
     * defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(clientId)
        parcel.writeString(clientName)
        parcel.writeString(headerImage)
        parcel.writeString(logoImage)
        parcel.writeString(codeBelrarex)
        parcel.writeString(linkBelrarex)
        parcel.writeString(description)
    }

    class Creator : Parcelable.Creator<BelrarexReward> {
        override fun createFromParcel(parcel: Parcel): BelrarexReward {
            return BelrarexReward(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested length for the framework to fill.
         */
        override fun newArray(size: Int): Array<BelrarexReward?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BelrarexReward> = Creator()
    }
}

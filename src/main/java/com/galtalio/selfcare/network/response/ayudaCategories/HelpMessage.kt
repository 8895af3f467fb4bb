/*
 * Single help entry with id, title, description and image URL, mapped by Gson and parcelable. Its
 * parcel layout is an id behind a presence flag, followed by three strings. AyudaSubcategories
 * embeds this layout directly for every item in its list.
 */
package com.galtalio.selfcare.network.response.ayudaCategories

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HelpMessage(
    @SerializedName("id")
    @Expose
    val id: Int? = 0,
    @SerializedName("title")
    @Expose
    val title: String? = "",
    @SerializedName("description")
    @Expose
    val description: String? = "",
    @SerializedName("imageUrl")
    @Expose
    val imageUrl: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id is written as a single 0; otherwise 1 followed by the value
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id)
        }
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(imageUrl)
    }

    class Creator : Parcelable.Creator<HelpMessage> {
        override fun createFromParcel(parcel: Parcel): HelpMessage {
            // Arguments are evaluated left to right, so the flag is read first, then the id only
            // when the flag is 1, then the three strings; id 7 reads 1 then 7, a null id reads
            // only 0.
            return HelpMessage(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HelpMessage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpMessage> = Creator()
    }
}

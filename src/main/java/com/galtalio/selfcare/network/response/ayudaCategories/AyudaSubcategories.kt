/*
 * Gson-mapped help subcategory that can also be passed between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must keep the same order: the title, then a presence
 * flag, then the count and each HelpMessage in that class's own layout. Changing either side alone
 * shifts every later read.
 */
package com.galtalio.selfcare.network.response.ayudaCategories

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AyudaSubcategories(
    @SerializedName("title")
    @Expose
    var title: String? = "",
    @SerializedName("list")
    @Expose
    var ayudaHelpMessageList: List<HelpMessage>? = emptyList()
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // A leading 0/1 flag marks whether the list is present
        if (ayudaHelpMessageList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count is written before the items so the reader knows how many HelpMessage
            // records follow in the parcel.
            out.writeInt(ayudaHelpMessageList?.size!!)
            ayudaHelpMessageList?.forEach {
                // Each message is written inline without type information, so the reader rebuilds
                // it by calling HelpMessage.CREATOR directly, in the same sequence.
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AyudaSubcategories> {
        override fun createFromParcel(parcel: Parcel): AyudaSubcategories {
            var title = parcel.readString()
            var ayudaHelpMessageList: List<HelpMessage>? = null
            val hasElements = parcel.readInt()
            if (hasElements == 0) ayudaHelpMessageList = null
            else {
                // The size read here bounds the loop; for example flag 1 and size 2 reads two
                // HelpMessage records, while flag 0 leaves the list null rather than empty.
                val size = parcel.readInt() //dataSize
                ayudaHelpMessageList = ArrayList(size)
                for (i in 0 until size) {
                    ayudaHelpMessageList.add(HelpMessage.CREATOR.createFromParcel(parcel))
                }
            }

            return AyudaSubcategories(title, ayudaHelpMessageList)
        }

        override fun newArray(size: Int): Array<AyudaSubcategories?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up to recreate
         * Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AyudaSubcategories> = Creator()
    }
}

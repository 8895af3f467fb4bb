/*
 * Holds one user's profile as Gson decodes it from a JSON object, with each property bound to a
 * snake_case key through @SerializedName and nested objects for preferences and phone. Dates and
 * timestamps stay raw strings, so any parsing happens wherever they are read.
 */
package com.galtalio.selfcare.network.response.userDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDetails(
    @Expose
    @SerializedName("id")
    var id: Int = 0,

    @Expose
    @SerializedName("name")
    var name: String?,

    @Expose
    @SerializedName("first_name")
    var firstName: String?,

    @Expose
    @SerializedName("last_name1")
    var lastName1: String?,

    @Expose
    @SerializedName("last_name2")
    var lastName2: String?,

    @Expose
    @SerializedName("date_of_birth")
    var dateOfBirth: String?,

    @Expose
    @SerializedName("email")
    var email: String?,

    @Expose
    @SerializedName("gender")
    var gender: String?,

    @Expose
    @SerializedName("postal_code")
    var postalCode: String?,

    @Expose
    @SerializedName("preferences")
    var preferences: UserPreference?,

    @Expose
    @SerializedName("active")
    var active: Int = 0,

    @Expose
    @SerializedName("role")
    var role: String?,

    @Expose
    @SerializedName("provider")
    var provider: String?,

    @Expose
    @SerializedName("social_id")
    var socialId: String?,

    @Expose
    @SerializedName("avatar")
    var avatar: String?,

    @Expose
    @SerializedName("avatar_original")
    var avatarOriginal: String?,

    @Expose
    @SerializedName("social_profile_url")
    var socialProfileUrl: String?,

    @Expose
    @SerializedName("created_at")
    var createdAt: String?,

    @Expose
    @SerializedName("updated_at")
    var updatedAt: String?,

    @Expose
    @SerializedName("deleted_at")
    var deletedAt: String?,

    @Expose
    @SerializedName("phone")
    var phone: UserPhoneDetails?,

    @Expose
    @SerializedName("phone_activation_date")
    var phoneActivationDate: String?
)

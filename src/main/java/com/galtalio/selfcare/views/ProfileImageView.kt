/*
 * Inflates the profile-image layout into itself and loads a URL into its ImageView through Glide
 * as a centre-cropped, rounded picture. Child lookups go through getCachedView, which remembers
 * each found view by id.
 */
package com.galtalio.selfcare.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.galtalio.selfcare.R

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.bumptech.glide.request.RequestOptions


class ProfileImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet

): RelativeLayout(context, attrs) {

    /**
     * Filled only by getCachedView, and only with views that were found.
     */
    val viewCache = mutableMapOf<Int, View>()

    init {
        inflateLayout()
    }

    /**
     * The avatar icon is both the placeholder and the error image. The layout must contain
     * R.id.profile_image, or the cast to ImageView fails.
     */
    fun setProfileImageUrl(imageUrl: String) {
        Glide.with(context).load(imageUrl)
            .apply(RequestOptions().placeholder(R.drawable.icon_avatar))
            .apply(RequestOptions().error(R.drawable.icon_avatar))
            .apply(RequestOptions().transform(CenterCrop(),RoundedCorners(100)))
            .into(getCachedView(R.id.profile_image) as ImageView)
    }

    private fun inflateLayout() {
        inflate(context, R.layout.imageview_profile, this)
    }

    fun getCachedView(viewId: Int): View?{
        // On a miss findViewById is called; a found view is stored, while a missing one returns
        // null and is looked up again on the next call.
        var cachedView = viewCache[viewId]

        return when(cachedView) {
            null ->  {
                cachedView = findViewById<View>(viewId)
                return cachedView?.let {
                    viewCache[viewId] = it!!
                    cachedView
                }
            }

            else -> cachedView
        }
    }
}

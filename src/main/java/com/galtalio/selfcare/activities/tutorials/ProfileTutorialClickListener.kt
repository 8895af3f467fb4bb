/*
 * Steps through the profile tutorial one click at a time, using Glide to swap the image in the
 * activity's tutorial_image view and finishing the activity once the steps run out.
 */
package com.galtalio.selfcare.activities.tutorials

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galtalio.selfcare.R

class ProfileTutorialClickListener(private val activity: ProfileTutorialActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.tutorialStep < 2) {
            // Step 0 loads tutorial_historial_email, step 1 loads tutorial_birthdate, and step 2
            // or higher finishes instead.
            if (activity.tutorialStep != 0) {
                Glide.with(activity)
                        .load(R.drawable.tutorial_birthdate)
                        .into(activity.findViewById(R.id.tutorial_image) as ImageView)
            } else {
                Glide.with(activity)
                        .load(R.drawable.tutorial_historial_email)
                        .into(activity.findViewById(R.id.tutorial_image) as ImageView)
            }
        } else {
            activity.finish()
        }
        // The counter rises after every click, even the one that finishes, so each click reads the
        // next step.
        activity.tutorialStep++
    }
}

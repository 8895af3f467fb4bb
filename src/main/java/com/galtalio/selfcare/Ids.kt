package com.galtalio.selfcare

/** The view ids of the tutorial screens. */
object Ids {
    @JvmField val tutorialImage: Int = R.id.tutorial_image
}

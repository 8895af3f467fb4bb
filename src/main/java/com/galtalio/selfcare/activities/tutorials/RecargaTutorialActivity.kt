package com.galtalio.selfcare.activities.tutorials

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.galtalio.selfcare.R
import hd.AppPreferences

/** The top-up tutorial, shown once: each tap on the screen moves to the next picture. */
class RecargaTutorialActivity : AppCompatActivity() {
    /**
     * This starts at 0 on each creation and is not saved across recreation.
     */
    var tutorialStep = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recarga_tutorial)
        findViewById<ImageView>(R.id.tutorial_image).setOnClickListener(RecargaTutorialClickListener(this))
        // The tutorial is marked shown on opening, so leaving early still counts as seen.
        AppPreferences.setRecargaTutorialShown(true)
    }
}

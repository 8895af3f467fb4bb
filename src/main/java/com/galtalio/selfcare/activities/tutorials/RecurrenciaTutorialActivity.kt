package com.galtalio.selfcare.activities.tutorials

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galtalio.selfcare.R
import hd.AppPreferences

/** The one-time tutorial over RecurringActivity; once shown it is marked seen, and a tap closes it. */
class RecurrenciaTutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recurrencia_tutorial)
        // The tutorial is marked seen as soon as it opens, so it is not shown again even if left
        // with Back.
        AppPreferences.setRecurringTutorialSeen(true)
        findViewById<View>(R.id.tutorial_image).setOnClickListener { finish() }
    }
}

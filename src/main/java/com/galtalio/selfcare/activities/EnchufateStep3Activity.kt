package com.galtalio.selfcare.activities

import android.os.Bundle
import com.galtalio.selfcare.R
import hd.AppPreferences
import kotlinx.android.synthetic.main.activity_enchufate_step3.*
import zb.BaseActivity

/**
 * Line linking, step 3: confirms the linked line. It holds the result of the linking started for
 * a result, which is RESULT_OK once here.
 */
class EnchufateStep3Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enchufate_step3)
        // The result is set on arrival, so leaving by Back also returns RESULT_OK to the screen
        // that started the linking.
        setResult(RESULT_OK)
        text_linea_vinculada.text = getString(R.string.link_line_linked, AppPreferences.getPhoneNumber())
        button_listo.setOnClickListener { finish() }
    }
}

/*
 * Shows HelpScreenFragment in main_container; each onCreate replaces the container content with a
 * new fragment, committing even after state was saved.
 */
package com.zenberel.connectcontrol.ui.wizards

import android.os.Bundle
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.ui.common.BaseActivity

class HelpScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_screen)
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, HelpScreenFragment())
            .commitAllowingStateLoss()
    }
}

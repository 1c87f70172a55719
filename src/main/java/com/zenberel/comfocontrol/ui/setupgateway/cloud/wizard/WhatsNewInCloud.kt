package com.zenberel.comfocontrol.ui.setupgateway.cloud.wizard

import android.os.Bundle

import com.zenberel.connectcontrol.ui.common.BaseActivity
import com.zenberel.connectcontrol.R

class WhatsNewInCloud : BaseActivity(), WhatNewDelegate {

    companion object {
        val SHOW_GOTOCLOUD = "ShowGotoCloud"
        /**
         * Result codes 1 and 2 stay clear of RESULT_CANCELED (0) and RESULT_OK (-1).
         */
        val RESULT_GOTOCLOUD = 1
        val RESULT_NOTNOW = 2
    }

    var fragment : WhatsNewInCloudFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Passing null keeps the fragment manager from restoring the page fragments, which take
        // their items in the constructor; a recreated screen is built fresh from the model.
        super.onCreate(null)
        setContentView(R.layout.activity_whatsnew_wizard)

        // This cast throws if the container does not hold a WhatsNewInCloudFragment.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_view) as WhatsNewInCloudFragment

        fragment?.apply {
            // A missing extra counts as false, which hides the go-to-cloud button.
            showGotoCloud = intent.extras?.getBoolean(SHOW_GOTOCLOUD) ?: false
        }

        fragment?.delegate = this
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * This finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun goToCloud() {
        setResult(RESULT_GOTOCLOUD)
        finish()
    }


    override fun notNow() {
        setResult(RESULT_NOTNOW)
        finish()
    }


}

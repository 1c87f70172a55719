/*
 * Hosts the pairing screen: it puts a PairingFragment in the main container, titles the toolbar
 * and tints its up arrow according to whether the pairing gateway is connected. It then watches
 * the model's pairing gateway and, for each gateway that has a register state, listens to that
 * state, closing the screen once registration succeeds. Both subscriptions are kept in the
 * inherited compositeSubscription, which is cleared on success or failure. Leaving by back or by
 * the up arrow disconnects the pairing gateway's connection.
 */
package com.zenberel.connectcontrol

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import com.minelix.connectcommon.model.agent.enums.GatewayRegisterState
import com.zenberel.connectcontrol.databinding.ActivityPairingBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BaseBindingActivity
import com.zenberel.connectcontrol.ui.discovery.PairingFragment
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PairingActivity : BaseBindingActivity<ActivityPairingBinding>(ActivityPairingBinding::inflate) {

    /**
     * Outer pairingGateway subscription, kept so that the listener is not set up twice while it is
     * still active.
     */
    private var registerStateSubscription: Subscription? = null

    override fun modelStarted() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setSupportActionBar(binding.toolbar)

        val mActionBar = supportActionBar
        mActionBar?.setDisplayHomeAsUpEnabled(true)

        // commitAllowingStateLoss does not throw if state was already saved, but then the
        // replacement can be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, PairingFragment())
                .commitAllowingStateLoss()

        val model = Model.getInstance()
        val pairingGateway = model?.pairingGateway?.value

        setTitle(R.string.xfk_nE_aVf_text)

        binding.titleTextView.text = getString(R.string.xfk_nE_aVf_text)

        // The arrow is black when there is no gateway or it is not connected, and white only when
        // it is connected.
        if (pairingGateway != null) {
            if (!pairingGateway.isConnected) {
                changeColor(android.R.color.black)
            } else {
                changeColor(R.color.white)
            }
        } else {
            changeColor(android.R.color.black)
        }

        addRegisterStateListener()
    }

    private fun changeColor(color: Int) {
        val drawable = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        // SRC_ATOP paints the color over the icon's opaque pixels only, so the arrow shape and
        // transparency stay.
        drawable.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_ATOP)

        val mActionBar = supportActionBar
        mActionBar?.setHomeAsUpIndicator(drawable)
    }

    override fun onResume() {
        super.onResume()
        addRegisterStateListener()
    }

    private fun addRegisterStateListener() {
        // A null subscription gives null == false, which is false, so the first call subscribes,
        // and so does any call after the old subscription ends; a live subscription makes the call
        // from onResume a no-op.
        if (registerStateSubscription?.isUnsubscribed == false) return
        val subscription = model.pairingGateway
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { gateway ->
                    if (gateway?.registerState?.value != null) {
                        // Each gateway emission adds its own listener to the shared composite, so
                        // a new gateway gets a new listener.
                        compositeSubscription.add(gateway.registerState.subscribe {
                            // Reads the register state's current value rather than the emitted
                            // item; Registered clears every subscription and closes the screen.
                            if (gateway.registerState.value === GatewayRegisterState.Registered) {
                                compositeSubscription.clear()
                                finish()
                            } else if (gateway.registerState.value === GatewayRegisterState.RegisterFailed) {
                                // A failed registration stops all listening but leaves the screen
                                // open.
                                compositeSubscription.clear()
                            }
                        })
                    }
                }
        registerStateSubscription = subscription
        compositeSubscription.add(subscription)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it also disconnects the gateway.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        val model = Model.getInstance()
        // Runs after super, so the disconnect happens as the activity is closing; any null link in
        // the chain skips it.
        model?.pairingGateway?.value?.connection?.disconnect()
    }
}

/*
 * Shows a page listing the user's existing cloud buildings so one can be chosen while setting up a
 * gateway. Once the view exists, the buildings are fetched with the access token and one clickable
 * row is added per building. Every user choice goes through the Listener: a tapped row, the
 * new-building button, or the skip menu item, which reports a null building. The tab bar of the
 * hosting MainActivity is hidden while the page is resumed and shown again on pause.
 */
package com.zenberel.comfocontrol.ui.setupgateway.cloud.building

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.databinding.FragmentCloudbuildingSelectionBinding
import com.zenberel.connectcontrol.databinding.RowExistingSiteBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.R

class CloudBuildingFragment(val gateway: Gateway, val azureAccessToken: String, val azureRefreshToken: String, val listener: Listener): BasePageFragment() {
    /**
     * Set in onCreateView and cleared by clearBinding; every use goes through a safe call, so a
     * fetch result arriving after the binding is cleared adds no rows.
     */
    private var binding: FragmentCloudbuildingSelectionBinding? = null

    interface Listener {
        /**
         * Receives null when the user skips from the options menu rather than tapping a row.
         */
        fun buildingSelected(building: Cloud.CloudBuilding?)
        fun newBuilding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is not called and the skip item never appears.
        setHasOptionsMenu(true)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = FragmentCloudbuildingSelectionBinding.inflate(inflater, container, false)

        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rows are added only when the fetch reports success and both the building list and the
        // inflater are non-null; an empty list adds no rows, and a missing model or cloud means
        // nothing is fetched.
        Model.Static.getInstance()?.cloud?.getMyBuildings(this.azureAccessToken) { success, buildings ->
            if (success!!) {
                val activity = this.activity
                val inflater = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)

                buildings?.let { _buildings ->
                    inflater?.let { _inflater ->
                        // One selectable row per existing cloud building
                        for (building in _buildings) {
                            // Inflated without a parent; the row is attached to the page's layout
                            // by addView below.
                            val buildingBinding = RowExistingSiteBinding.inflate(_inflater, null, false)

                            buildingBinding.textView.text = building.name
                            buildingBinding.detailTextView.text = building.toString()

                            buildingBinding.root.setOnClickListener {
                                this.listener.buildingSelected(building)
                            }

                            this.binding?.linearLayout?.addView(buildingBinding.root)
                        }
                    }
                }
            }
        }

        this.binding?.newBuilding?.setOnClickListener {
            this.listener.newBuilding()
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.tabbarHidden(true)
    }

    override fun onPause() {
        super.onPause()

        (activity as? MainActivity)?.tabbarHidden(false)
    }

    override fun clearBinding() {
        this.binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway?) {

    }

    override fun getTitle(context: Context?): String {
        // Falls back to an empty title when no context is given.
        return context?.getString(R.string.Cloud_buildingTitle) ?: ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_building, menu);
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Skipping continues without a building
            R.id.skip -> {
                this.listener.buildingSelected(null)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

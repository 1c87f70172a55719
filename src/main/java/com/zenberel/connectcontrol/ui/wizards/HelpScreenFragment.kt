/*
 * Shows help sections in a vertical RecyclerView under a CustomToolbar, with a menu whose finish
 * item closes the hosting activity. The toolbar title comes from the companion title, and the
 * companion helpScreenSections holds the section list. Both are shared by every instance and
 * outlive it. Sections are built from parallel arrays of text and drawable resource IDs.
 */
package com.zenberel.connectcontrol.ui.wizards

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentHelpScreenBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BaseFragment

class HelpScreenFragment : BaseFragment() {

    /**
     * Set these before the screen is shown; title is read on each onResume.
     */
    companion object {
        var helpScreenSections: List<HelpScreenSection>? = null
        var title: String? = null
    }

    private var _binding: FragmentHelpScreenBinding? = null
    /**
     * Valid only between onCreateView and clearBinding; at any other time the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHelpScreenBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The adapter and layout manager are recreated on every resume.
        binding.helpScreenRecyclerView.adapter = HelpScreenRecyclerViewAdapter()
        binding.helpScreenRecyclerView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setWindow(requireActivity().window)
        binding.toolbar.title = title
        val gateway = Model.Static.getInstance()?.currentGateway?.value
        // The theme is only switched when the gateway supports conditional heating mode; a null or
        // false t400HeatingModeEnabled selects AppThemeNoHeating.
        if (gateway == null || !gateway.gatewayFeatures.supportsConditionalHeatingMode) {
            return
        }
        val enabled = gateway.model.t400HeatingModeEnabled.value
        if (enabled != null && enabled) {
            activity?.setTheme(R.style.AppTheme)
        } else {
            activity?.setTheme(R.style.AppThemeNoHeating)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.helpscreen_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.finish) {
            activity?.finish()
        }
        // Returns true for every item, so each selection counts as handled here.
        return true
    }

    override fun clearBinding() {
        _binding = null
    }
    class HelpScreenItem(var image: Drawable?, var description: String)
    class HelpScreenSection {
        var name: String?
        var items: List<HelpScreenItem>

        constructor(context: Context, name: String?, titles: Array<String>, images: Array<Int?>
        ) {
            this.name = name
            val helpScreenItems: MutableList<HelpScreenItem> = ArrayList()
            // Titles set the item count and pair with images by index. Three titles with images
            // [a, null] give a drawable for item 0 and none for items 1 and 2; images beyond the
            // titles are ignored.
            for (i in titles.indices) {
                var image: Drawable? = null
                if (images.size > i && images[i] != null) {
                    image = ContextCompat.getDrawable(context, images[i]!!)
                }
                helpScreenItems.add(HelpScreenItem(image,titles[i]))
            }
            items = helpScreenItems
        }

        constructor(name: String?, items: List<HelpScreenItem>) {
            this.name = name
            this.items = items
        }
    }
}

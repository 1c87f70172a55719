/*
 * Base for pages hosted by a BaseTabFragment, with hooks that subclasses override for the title,
 * saving, help screen content and dismiss mode. Assigning baseTabFragment registers the page as
 * the tab's back-press listener, applies cancel-versus-back mode and refreshes the help button in
 * the app bar. onResume sets the title and repeats that refresh. Opening help first stores the
 * sections and title in HelpScreenFragment, then launches HelpScreenActivity, and keeps the tab
 * from switching to its root fragment until the result returns.
 */
package com.zenberel.connectcontrol.ui.common

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.View
import android.widget.ImageView
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.wizards.HelpScreenActivity
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment

abstract class BasePageFragment : BaseGatewayFragment(), OnBackPressedListener {
    abstract fun getTitle(context: Context?): String?
    open fun save(completed: (() -> Unit)? = null) {
        // The default has nothing to persist, so the callback runs at once.
        completed?.invoke()
    }

    protected open fun getLockableObject(context: Context): LockableObject? {
        return null
    }

    open fun helpScreenTitle(): String = ""
    open fun helpScreenVisible(): Boolean = false
    open fun helpScreenSections(): List<HelpScreenFragment.HelpScreenSection> = ArrayList()
    open fun saveDismissMode(): Boolean = false

    var baseTabFragment: BaseTabFragment? = null
        protected set(value) {
            field = value
            field?.setOnBackPressedListener(this)
            field?.setShowCancelInsteadOfBack(saveDismissMode())
            updateUI()
        }

    protected fun updateSaveButtonMenuItems(menu: Menu?) {
        menu?.let {
            for (i in 0 until menu.size()) {
                if (R.id.saveWeekplan == menu.getItem(i).itemId || R.id.save == menu.getItem(i).itemId) {
                    // A white check icon is used when no toolbar color is recorded or when value1
                    // is R.color.white, and a black one otherwise; for example, a null Model
                    // instance also yields the white icon.
                    if (Model.getInstance()?.lastToolbarColors?.value1 == null) {
                        menu.getItem(i).setIcon(R.drawable.ic_check_white_24dp)
                    } else if (Model.getInstance()?.lastToolbarColors?.value1 == R.color.white) {
                        menu.getItem(i).setIcon(R.drawable.ic_check_white_24dp)
                    } else {
                        menu.getItem(i).setIcon(R.drawable.ic_check_black_24dp)
                    }
                }
            }
        }
    }

    private fun openHelpScreen() {
        // Leaving for the help activity pauses this fragment, so the tab must not reset to its
        // root page; onActivityResult turns this off again.
        baseTabFragment?.setPreventSwitchToRootFragmentOnPause(true)

        HelpScreenFragment.helpScreenSections = helpScreenSections()
        HelpScreenFragment.title = helpScreenTitle()

        val intent = Intent(context, HelpScreenActivity::class.java)

        startActivityForResult(intent, 0)
    }

    protected fun baseFragmentGoBack() = baseTabFragment?.goBack()

    /**
     * Empty by default; pages that need their own back handling override it.
     */
    override fun onBackPressed() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        baseTabFragment?.setPreventSwitchToRootFragmentOnPause(false)
    }

    protected fun updateUI(helpScreenBarButton: ImageView?) {
        // A null button is ignored. Otherwise the button gets the help click handler and is shown
        // only while helpScreenVisible returns true.
        helpScreenBarButton?.let { helpScreenBarButton ->
            helpScreenBarButton.setOnClickListener {
                openHelpScreen()
            }

            if (helpScreenVisible()) {
                helpScreenBarButton.visibility = View.VISIBLE
            } else {
                helpScreenBarButton.visibility = View.GONE
            }
        }
    }

    private fun updateUI() {
        baseTabFragment?.appBar?.apply {
            val helpScreenBarButton = findViewById<ImageView>(R.id.helpScreenBarButton)

            updateUI(helpScreenBarButton)
        }
        baseTabFragment?.setShowCancelInsteadOfBack(saveDismissMode())
    }

    override fun onResume() {
        super.onResume()
        baseTabFragment?.let { f ->
            f.setTitle(getTitle(context))
            updateUI()
        }
    }

    fun clearBaseFragment() {
        baseTabFragment = null
    }
}

/*
 * Replaces whatever is in the given container with a BaseFragment through the child manager,
 * allowing state loss.
 */
package com.zenberel.connectcontrol.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.zenberel.connectcontrol.ui.common.BaseFragment

fun Fragment.loadFragmentIntoContainer(containerView: FragmentContainerView, fragment: BaseFragment) {
    childFragmentManager.beginTransaction()
        .replace(containerView.id, fragment)
        .commitAllowingStateLoss()
}

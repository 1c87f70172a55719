/*
 * Base activity that inflates its view binding with the factory passed to the constructor during
 * onCreate and makes the binding's root the content view; binding throws until onCreate has run.
 */
package com.zenberel.connectcontrol.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class BaseBindingActivity<ZehnderViewBinding : ViewBinding>(private val inflate: (LayoutInflater) -> ZehnderViewBinding) : BaseActivity() {
    private var _binding: ZehnderViewBinding? = null
    protected val binding: ZehnderViewBinding
        get() = requireNotNull(_binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = inflate(layoutInflater)
        setContentView(binding.root)
    }
}

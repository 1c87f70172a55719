/*
 * Base fragment whose view binding exists only between onCreateView and onDestroyView, so binding
 * throws outside that window. onCreate takes the model from the hosting Application. Subscriptions
 * added to compositeSubscription last only until the next pause.
 */
package com.zenberel.connectcontrol.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.zenberel.connectcontrol.Application
import com.zenberel.connectcontrol.model.Model
import io.reactivex.disposables.CompositeDisposable

abstract class BaseBindingFragment<ZehnderViewBinding : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> ZehnderViewBinding) : Fragment() {
    private var _binding: ZehnderViewBinding? = null
    protected val binding: ZehnderViewBinding
        get() = requireNotNull(_binding)

    lateinit var model: Model
    protected val compositeSubscription = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = (activity?.application as Application).model
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        // clear rather than dispose, so the same container still accepts new subscriptions after
        // the fragment resumes.
        compositeSubscription.clear()
        super.onPause()
    }

    override fun onDestroyView() {
        removeBinding()
        super.onDestroyView()
    }

    private fun removeBinding() {
        _binding = null
    }
}

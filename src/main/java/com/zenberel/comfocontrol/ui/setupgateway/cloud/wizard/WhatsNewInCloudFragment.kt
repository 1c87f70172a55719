/*
 * Shows the cloud what's-new wizard. On creation it tells the model the screen was shown, then
 * fills in the title and a pager whose pages each hold up to three of the model's wizard items,
 * with an indicator tied to the pager. The host sets showGotoCloud and delegate. showGotoCloud is
 * read when the view is built and decides both whether the go-to-cloud button appears and which
 * label the other button gets.
 */
package com.zenberel.comfocontrol.ui.setupgateway.cloud.wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zenberel.connectcontrol.databinding.FragmentWhatsNewInCloudBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.R

class WhatsNewInCloudFragment : Fragment() {

    private lateinit var binding: FragmentWhatsNewInCloudBinding

    var showGotoCloud = false
    var delegate : (WhatNewDelegate?) = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every creation of the fragment; if the model instance or its cloud is null,
        // nothing is reported.
        Model.Static.getInstance()?.cloud?.cloudWhatsNewShown()
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentWhatsNewInCloudBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = Model.Static.getInstance()?.cloud?.wizard?.title
        binding.viewPager.adapter = WhatsNewItemAdapter(requireActivity())
        binding.pageIndicator.setViewPager(binding.viewPager)

        binding.buttonGotoCloud.visibility = if (showGotoCloud) View.VISIBLE else View.GONE
        binding.buttonGotoCloud.setOnClickListener {
            delegate?.goToCloud()
        }

        binding.buttonNotNow.text = getString(if (showGotoCloud) R.string.Cloud_notRightNow else R.string._6h8_mY_CyF_title)
        binding.buttonNotNow.setOnClickListener {
            delegate?.notNow()
        }
    }

    /**
     * Page size shared by the page count and the slicing in createFragment.
     */
    val itemsPerPage = 3

    ///////////////////////////////////////////////////////////////////////////////////////
    // Item adapter
    inner class WhatsNewItemAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
            val count = Model.Static.getInstance()?.cloud?.wizard?.items?.size ?: 0
            // Ceiling division: 7 items give 2 full pages plus 1 for the remainder, so 3 pages; no
            // items give 0 pages.
            return (count / itemsPerPage) + if ((count % itemsPerPage) > 0) 1 else 0
        }

        override fun createFragment(position: Int) : Fragment {
            val items = Model.Static.getInstance()?.cloud?.wizard?.items ?: listOf()
            // Page N takes items from index N times three up to three more, clipped at the list
            // end; with 7 items, page 2 gets index 6 only.
            return WhatsNewPageFragment(items.subList(itemsPerPage * position, minOf(position * itemsPerPage + itemsPerPage, items.size)))
        }
    }


}

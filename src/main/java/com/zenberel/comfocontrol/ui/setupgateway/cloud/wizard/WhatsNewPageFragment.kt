/*
 * Shows one wizard page. The items passed in are listed in a RecyclerView, and each row shows an
 * image found by drawable name plus the item's title and body. The list comes only from the
 * constructor, so the rows show whatever slice the caller handed over.
 */
package com.zenberel.comfocontrol.ui.setupgateway.cloud.wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zenberel.connectcontrol.databinding.FragmentWhatsNewPageBinding
import com.zenberel.connectcontrol.databinding.RowWhatsNewPageItemBinding
import com.zenberel.connectcontrol.model.Cloud

class WhatsNewPageFragment(val items : (List<Cloud.CloudWhatsNewItem>)) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?)
        : View
    {
        binding = FragmentWhatsNewPageBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.adapter = ItemsAdapter()
    }

    //////////////////////////////////////////////////////
    // Adapter
    inner class ItemsAdapter
        : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
            val binding : RowWhatsNewPageItemBinding =
                RowWhatsNewPageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // position stays below items.size, since getItemCount reports that size.
            holder.bind(items[position])
        }


        override fun getItemCount(): Int {
            return items.size
        }


        inner class ViewHolder(private val itemBinding: RowWhatsNewPageItemBinding)
            : RecyclerView.ViewHolder(itemBinding.root) {

            fun bind(item: Cloud.CloudWhatsNewItem) {
                // item.image is a resource name, not an id; getIdentifier returns 0 when no
                // drawable has that name. Binding uses the outer fragment's resources and
                // activity, so rows can bind only while the fragment is attached.
                val id = resources.getIdentifier(item.image , "drawable", requireActivity().packageName)
                itemBinding.imageView.setImageResource(id)
                itemBinding.title.text = item.title
                itemBinding.body.text = item.body
            }
        }
    }


    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentWhatsNewPageBinding
}

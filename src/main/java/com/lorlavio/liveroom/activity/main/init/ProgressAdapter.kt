/*
 * Shows the start-up progress list in a RecyclerView, one row per ProgressItem. Each list given to
 * submitList is diffed against the previous one with ItemDiff, and only the changed rows are
 * rebound through onBindViewHolder and bind.
 */
package com.lorlavio.liveroom.activity.main.init

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lorlavio.liveroom.databinding.ItemInitProcessBinding

class ProgressAdapter() : ListAdapter<ProgressItem, ProgressAdapter.ViewHolder>(ItemDiff) {
    inner class ViewHolder(private val binding: ItemInitProcessBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Any state other than 1 or -1 clears the symbol, so a reused row does not keep an old
         * mark.
         */
        fun bind(item: ProgressItem) {
            binding.text.text = item.text
            // state 1: succeeded, -1: failed, other: pending
            val stateText = when (item.state) {
                1 -> "\u2713"
                -1 -> "\u2717"
                else -> ""
            }
            binding.state.text = stateText

        }
    }

    object ItemDiff : DiffUtil.ItemCallback<ProgressItem>() {
        /**
         * Uses data-class equality, so an item whose state changes counts as a different item;
         * areContentsTheSame is only reached for items that are already equal.
         */
        override fun areItemsTheSame(oldItem: ProgressItem, newItem: ProgressItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ProgressItem, newItem: ProgressItem): Boolean {
            return (newItem.text == oldItem.text) && (newItem.state == oldItem.state)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemInitProcessBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}

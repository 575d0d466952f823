/*
 * Binds each PendingToDoData to a row showing its priority icon, title and date. It passes row
 * taps and long presses to an OnItemClick listener as adapter positions. The listener is lateinit
 * and is handed to each CustomViewHolder when the holder is created. So setOnClickListener must be
 * called before the RecyclerView creates its first row, or onCreateViewHolder fails on the
 * uninitialized property.
 */
package com.norbelix.whatstoday

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

data class PendingToDoAdapter(val listOfNotes: ArrayList<PendingToDoData>) :
    RecyclerView.Adapter<PendingToDoAdapter.CustomViewHolder>() {

    private lateinit var listener: OnItemClick

    interface OnItemClick {
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    fun setOnClickListener(mListener: OnItemClick) {
        listener = mListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pending_todo_placeholder, parent, false)
        // Each holder keeps the listener it was given here, so a later setOnClickListener call
        // only reaches holders created after it.
        return CustomViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return listOfNotes.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val currentItem = listOfNotes[position]
        // priority already holds a drawable resource id, set by the fragment, so it is passed
        // straight to setImageResource.
        holder.priorityImageView.setImageResource(currentItem.priority!!)
        holder.titleTextView.text = currentItem.title
        holder.dateTextView.text = currentItem.date
    }

    class CustomViewHolder(itemView: View, listener: OnItemClick) : RecyclerView.ViewHolder(itemView) {
        val priorityImageView: ImageView = itemView.findViewById(R.id.priority_imageView)
        val titleTextView: TextView = itemView.findViewById(R.id.pending_notes_title_textView)
        val dateTextView: TextView = itemView.findViewById(R.id.date_textView)


        init {
            itemView.onClick {
                // adapterPosition is NO_POSITION while the item is being removed or its layout is
                // pending. The check keeps such a tap from reaching the listener with -1, which
                // would index the list out of range.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onClick(position)
                }
            }
            itemView.onLongClick {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onLongClick(position)
                }
            }
        }
    }

}

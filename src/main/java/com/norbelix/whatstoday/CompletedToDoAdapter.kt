/*
 * Binds CompletedToDoData items to rows of completed_todo_placeholder, filling a title TextView
 * and a description TextView. Row taps and long presses are turned into adapter positions and
 * forwarded to the OnViewClick passed to setOnClickListener.
 */
package com.norbelix.whatstoday

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class CompletedToDoAdapter(private val listOfToDos: ArrayList<CompletedToDoData>) :RecyclerView.Adapter<CompletedToDoAdapter.CustomViewHolder>()
{
    /**
     * Because this is lateinit, setOnClickListener must run before the first onCreateViewHolder;
     * otherwise reading listener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnViewClick


    interface OnViewClick {
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    fun setOnClickListener(mListener: OnViewClick) {
        listener = mListener
    }

    /**
     * Each holder keeps the listener it was created with, so a later setOnClickListener call does
     * not reach rows that already exist.
     */
    class CustomViewHolder(itemView: View,listener: OnViewClick):RecyclerView.ViewHolder(itemView)
    {
        val title=itemView.findViewById<TextView>(R.id.completed_title_textView)
        val description=itemView.findViewById<TextView>(R.id.completed_description_textView)
        init {
            itemView.onClick {
                // adapterPosition is NO_POSITION while the holder has no bound position, and taps
                // in that state are dropped.
                val position:Int = this@CustomViewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onClick(position)
                }
            }
            // returnValue = false reports the long press as not consumed.
            itemView.onLongClick(returnValue = false) {
                    val position:Int = this@CustomViewHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onLongClick(position)
                    }
                }
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedToDoAdapter.CustomViewHolder {
        var v:View= LayoutInflater.from(parent.context).inflate(R.layout.completed_todo_placeholder,parent,false)
        return CustomViewHolder(v,listener)
    }

    override fun getItemCount(): Int {
        return listOfToDos.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        var currentItem=listOfToDos[position]
        holder.title.setText(currentItem.title)
        holder.description.setText(currentItem.description)

    }
}

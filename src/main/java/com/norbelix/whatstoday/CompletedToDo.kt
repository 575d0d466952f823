/*
 * Shows completed to-dos in a RecyclerView and lets the user clear them. onCreateView inflates the
 * layout, wires up the list through recyclerViewSetter and hooks up the delete button. Code
 * outside the fragment calls itemAdderCompletedList to append to the shared list, which works even
 * on an instance that never gets a view. The adapter is given that same list object, so the next
 * rebuild shows whatever it holds at that time.
 */
package com.norbelix.whatstoday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Completed items live in an in-memory list that every instance shares, so what AlertReciever
 * hands on shows in the Completed tab while the app runs.
 */
class CompletedToDo : Fragment() {
    private var rView: RecyclerView? = null
    private var mAdapter: CompletedToDoAdapter? = null
    private var fab: FloatingActionButton?=null
    companion object {
        private var listOfToDos: ArrayList<CompletedToDoData>? = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var currentView=inflater.inflate(R.layout.fragment_completed_to_do, container, false)
        rView=currentView.findViewById(R.id.completed_wala_recyclerView)
        fab=currentView.findViewById(R.id.completed_delete_fab)
        // If setup throws, a "Nothing here" toast is shown instead and the inflated view is still
        // returned.
        try {
            recyclerViewSetter()
        }
        catch (e:Exception)
        {
            Toasty.error(context!!, "Nothing here").show()
        }
        // Detach/attach rebuilds the view over the list just cleared.
        fab?.onClick {
            listOfToDos?.clear()
            val fragmentManager: FragmentManager? = getFragmentManager()
            fragmentManager?.beginTransaction()?.detach(this@CompletedToDo)
                ?.attach(this@CompletedToDo)?.commit()
        }
        return currentView
    }
    public fun itemAdderCompletedList(title:String, description:String)
    {
        // There is no duplicate check, so the same title and description added twice appear twice.
        listOfToDos?.add(CompletedToDoData(title,description))
    }
    private fun recyclerViewSetter()
    {
        mAdapter=CompletedToDoAdapter(listOfToDos!!)
        rView?.adapter=mAdapter
        rView?.setHasFixedSize(true)
        rView?.layoutManager= LinearLayoutManager(rView?.context)
        // The listener must be set here, before the RecyclerView lays out, because the adapter
        // reads its lateinit listener in onCreateViewHolder.
        mAdapter?.setOnClickListener(object : CompletedToDoAdapter.OnViewClick {
            override fun onClick(position: Int) {
                Toast.makeText(requireActivity(),"Clicked",Toast.LENGTH_SHORT).show()
            }
            override fun onLongClick(position: Int) {
                Toast.makeText(requireActivity(),"Long Clicked",Toast.LENGTH_SHORT).show()
            }
        })
    }
}

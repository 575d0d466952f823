/*
 * Shows the stored to-dos as a list. On view creation it reads every record from
 * NotesDatabaseOpenHelper, turns each priority number into a drawable id, and hands the list to
 * PendingToDoAdapter. A long press offers Delete, which removes the record and its alarm and then
 * re-attaches the fragment to rebuild the list. It also offers Update, which sends the item's
 * fields to UpdateNotes in a Bundle. The floating button opens AddNotes. database, listOfToDos and
 * alarmHandler are all set in onCreateView, before any click handler can run.
 */
package com.norbelix.whatstoday

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import es.dmoral.toasty.Toasty

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.selector
import org.jetbrains.anko.support.v4.startActivity

class PendingToDo : Fragment() {
    var database: NotesDatabaseOpenHelper? = null
    /**
     * Holds a drawable id in each item's priority field, not the stored priority number.
     */
    var listOfToDos: ArrayList<PendingToDoData>? = null
    private var mAdapter: PendingToDoAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var fab: FloatingActionButton? = null
    var alarmHandler: AlarmHandler? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_pending_to_do, container, false)
        fab = view.findViewById(R.id.add_note_fab)
        alarmHandler = AlarmHandler(context!!)
        recyclerView = view.findViewById(R.id.pending_wala_recyclerView)
        database = NotesDatabaseOpenHelper(context!!)
        listOfToDos = arrayListOf()
        // Fills a freshly created list before the adapter is built, so a detach/attach rebuild
        // starts from an empty list and does not duplicate rows.
        listSetter(listOfToDos!!)
        mAdapter = PendingToDoAdapter(listOfToDos!!)
        // mAdapter must be assigned first, because recyclerViewSetter dereferences it with !!.
        recyclerViewSetter(recyclerView!!)
        // Shows the hint only when the database returned no records.
        if (listOfToDos?.isEmpty()!!) {
            Toasty.error(
                context!!,
                "Click Floating Action Button to continue",
                Toast.LENGTH_SHORT, false
            ).show()
        }
        fab?.onClick {
            startActivity<AddNotes>()
        }
        return view
    }

    private fun listSetter(listOfNotes: ArrayList<PendingToDoData>) {
        val pojoList = database!!.retrieveRecord()
        for (i in pojoList) {
            listOfNotes.add(
                PendingToDoData(
                    i.id,
                    i.title, i.description, i.ringMode, priorityIconGenerator(i.priority), i.date,
                    i.time))
        }
    }

    private fun recyclerViewSetter(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter!!
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        mAdapter?.setOnClickListener(object : PendingToDoAdapter.OnItemClick {
            override fun onClick(position: Int) {
            }
            override fun onLongClick(position: Int) {
                val listOfSelectionMenu = listOf(
                    "Delete", "Update"
                )
                selector("Choose .. ", listOfSelectionMenu) { _, i ->
                    when (i) {
                        0 -> {
                            // The record id is also used as the alarm id, so one value removes
                            // both the row and its scheduled alarm.
                            database?.deleteRecord(listOfToDos?.get(position)?.id!!)
                            alarmHandler?.cancelAlarm(listOfToDos?.get(position)?.id!!)
                            // Re-attach the fragment so the list is rebuilt from the database
                            fragmentManager?.beginTransaction()?.detach(this@PendingToDo)
                                ?.attach(this@PendingToDo)?.commit()
                        }
                        1 -> {
                            intentLoader(position)
                        }
                    }

                }
            }
        })

    }

    fun intentLoader(position: Int) {
        val intent = Intent(context, UpdateNotes::class.java)
        val bundle = Bundle()
        // Priority is converted back from the drawable id to a number before it is passed on. For
        // example, medium_priority becomes 2.
        bundle.putInt("id", listOfToDos!![position].id!!)
        bundle.putInt("ringMode", listOfToDos!![position].ringMode!!)
        bundle.putInt("priority", priorityNumberGenerator(listOfToDos!![position].priority!!))
        bundle.putString("title", listOfToDos?.get(position)?.title)
        bundle.putString("description", listOfToDos?.get(position)?.description)
        bundle.putString("date", listOfToDos?.get(position)?.date)
        bundle.putString("time", listOfToDos?.get(position)?.time)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Maps 1 to low, 2 to medium and every other value, including 3, to the high icon.
     */
    private fun priorityIconGenerator(number: Int): Int {
        return when (number) {
            1 -> {
                R.drawable.low_priority
            }
            2 -> {
                R.drawable.medium_priority
            }
            else -> {
                R.drawable.hight_priority
            }
        }
    }

    /**
     * Reverses priorityIconGenerator for the three drawables, and any other id gives 1. A stored
     * priority of 0 therefore shows the high icon and comes back as 3.
     */
    private fun priorityNumberGenerator(resID: Int): Int {
        return when (resID) {
            R.drawable.hight_priority -> {
                3
            }
            R.drawable.medium_priority -> {
                2
            }
            else -> {
                1
            }
        }
    }
}

/*
 * Seeds three notes and their alarms directly through NotesDatabaseOpenHelper and AlarmHandler,
 * then drives the Pending list. It checks the row contents, the long-press selector's Delete and
 * Update, and the UpdateNotes screen that Update opens. Each note's id is also its alarm's request
 * code, so alarmIds shows which alarms survive a change. The update test shows that submit does
 * nothing until a date is picked again, that the saved change replaces the note's alarm in place,
 * and that the moved alarm's notification carries the new title.
 */
package com.norbelix.whatstoday

import android.app.NotificationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.norbelix.whatstoday.Screens.alarmMinute
import com.norbelix.whatstoday.Screens.alarms
import com.norbelix.whatstoday.Screens.context
import com.norbelix.whatstoday.Screens.idle
import com.norbelix.whatstoday.Screens.next
import com.norbelix.whatstoday.Screens.pickDate
import com.norbelix.whatstoday.Screens.pickPriority
import com.norbelix.whatstoday.Screens.pickTime
import com.norbelix.whatstoday.Screens.startMain
import com.norbelix.whatstoday.Screens.type
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PendingToDoTest {
    /**
     * 10:00 on 1 March 2030. Seconds and milliseconds keep whatever the clock had, since this set
     * call leaves them alone.
     */
    private val seedTime = Calendar.getInstance().apply { set(2030, Calendar.MARCH, 1, 10, 0) }

    /** Three stored notes of priority 1, 2 and 3, each with its alarm, as AddNotes leaves them. */
    @Before
    fun storeNotes() {
        // Index i stores id i, ring mode i % 2, priority i + 1 and day i + 1. So Gym is id 0, mode
        // 0, priority 1; Call is id 1, mode 1, priority 2; Pay is id 2, mode 0, priority 3.
        listOf("Gym", "Call", "Pay").forEachIndexed { id, title ->
            NotesDatabaseOpenHelper(context).insertRecord(Notes(id, title, "$title details", id % 2, id + 1, "0${id + 1}/03/2030", "10 : 00  AM"))
            // Each alarm is given the same id and i % 2 as its note, so the request codes are 0, 1
            // and 2.
            AlarmHandler(context).startAlarm(seedTime, title, "$title details", id, id % 2)
        }
    }

    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.pending_wala_recyclerView)

    /**
     * Works only for rows already laid out; otherwise the cast of a null holder fails.
     */
    private fun row(main: MainActivity, position: Int) =
        rows(main).findViewHolderForAdapterPosition(position) as PendingToDoAdapter.CustomViewHolder

    private fun titles(main: MainActivity) = (0 until rows(main).adapter!!.itemCount).map { row(main, it).titleTextView.text.toString() }

    /** Long-presses a row and picks Delete (0) or Update (1) in the selector. */
    private fun choose(main: MainActivity, position: Int, choice: Int) {
        // A long press opens the selector, and its title (including the trailing space) and both
        // items are checked before the choice is made.
        row(main, position).itemView.performLongClick()
        val selector = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Choose .. ", selector.title)
        assertEquals(listOf("Delete", "Update"), selector.items.map { it.toString() })
        selector.clickOnItem(choice)
        idle()
    }

    /**
     * Request codes of all scheduled alarms, which are the ids of the notes that still have one.
     */
    private fun alarmIds() = alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode }.toSet()

    @Test
    fun listShowsEachNoteWithItsPriorityIconTitleAndDate() {
        val main = startMain()
        assertEquals(listOf("Gym", "Call", "Pay"), titles(main))
        // Icons follow priorities 1, 2 and 3, which the seeding gives to rows 0, 1 and 2;
        // createdFromResId tells which resource built the drawable.
        val icons = listOf(R.drawable.low_priority, R.drawable.medium_priority, R.drawable.hight_priority)
        icons.forEachIndexed { position, icon ->
            assertEquals(icon, shadowOf(row(main, position).priorityImageView.drawable).createdFromResId)
            assertEquals("0${position + 1}/03/2030", row(main, position).dateTextView.text.toString())
        }
    }

    @Test
    fun deleteRemovesTheNoteItsAlarmAndItsRow() {
        val main = startMain()
        // Deletes Call at position 1: its row, its stored record and alarm 1 go, while the other
        // two stay.
        choose(main, 1, 0)
        assertEquals(listOf("Gym", "Pay"), NotesDatabaseOpenHelper(context).retrieveRecord().map { it.title })
        assertEquals(setOf(0, 2), alarmIds())
        assertEquals(listOf("Gym", "Pay"), titles(main))
    }

    @Test
    fun updateChangesOnlyThatNoteAndMovesItsAlarm() {
        val main = startMain()
        choose(main, 1, 1)
        // Update starts UpdateNotes with the intent the list fired, so the screen opens on Call's
        // fields.
        val update = next(main, UpdateNotes::class.java)
        assertEquals("Call", update.findViewById<EditText>(R.id.title_editText).text.toString())
        assertEquals("Call details", update.findViewById<EditText>(R.id.description_editText).text.toString())
        // Call was stored with ring mode 1 and priority 2, so Yes is checked and the spinner shows
        // index 1, one below the priority.
        assertTrue(update.findViewById<RadioButton>(R.id.yes_radioButton).isChecked)
        assertEquals(1, update.findViewById<MaterialSpinner>(R.id.priority_spinner).selectedIndex)
        // The date button shows its plain label rather than the stored date, so a new date must be
        // picked before submit.
        assertEquals("Date", update.findViewById<Button>(R.id.date_button).text.toString())

        type(update, R.id.title_editText, "Call mum")
        pickPriority(update, "High")
        update.findViewById<View>(R.id.no_radioButton).performClick()
        pickTime(update, 18, 45)
        update.findViewById<View>(R.id.submit_button).performClick()
        // Without a picked date, submit starts nothing and leaves the stored title unchanged.
        // Index [1] relies on records coming back in insert order.
        assertNull(shadowOf(update).nextStartedActivity)
        assertEquals("Call", NotesDatabaseOpenHelper(context).retrieveRecord()[1].title)

        pickDate(update, 2030, Calendar.MARCH, 4)
        update.findViewById<View>(R.id.submit_button).performClick()
        val notes = NotesDatabaseOpenHelper(context).retrieveRecord()
        assertEquals(listOf("Gym", "Call mum", "Pay"), notes.map { it.title })
        // No stores ring mode 0, High stores priority 3, and 18:45 is labelled 06 : 45  PM.
        with(notes[1]) { assertEquals(listOf(0, 3, "04/03/2030", "06 : 45  PM"), listOf(ringMode, priority, date, time)) }
        // The alarm keeps request code 1 but now fires at 18:45 on 4 March.
        val moved = alarms.scheduledAlarms.single { shadowOf(it.operation).requestCode == 1 }
        assertEquals(alarmMinute(4, 18, 45), moved.triggerAtTime / 60000)
        // There are still three alarms, so the update replaced alarm 1 rather than adding another.
        assertEquals(setOf(0, 1, 2), alarmIds())

        // The MainActivity that submit starts lists the new title in Call's old place.
        assertEquals(listOf("Gym", "Call mum", "Pay"), titles(next(update, MainActivity::class.java).also { idle() }))

        // The moved alarm carries the new title.
        alarms.fireAlarm(moved)
        idle()
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Call mum", shadowOf(shown).contentTitle)
    }
}

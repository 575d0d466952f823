/*
 * Drives AddNotes through the same taps a user makes, using the Screens helpers, and checks what
 * each submit leaves in NotesDatabaseOpenHelper, the alarm manager and the Pending list. One test
 * adds three notes and compares every stored field and each alarm's minute. One shows that a
 * missing title or a No answer stores nothing and schedules nothing. One feeds hours straight into
 * onTimeSet to check the twelve-hour label.
 */
package com.norbelix.whatstoday

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.norbelix.whatstoday.Screens.addNote
import com.norbelix.whatstoday.Screens.alarmMinute
import com.norbelix.whatstoday.Screens.alarms
import com.norbelix.whatstoday.Screens.context
import com.norbelix.whatstoday.Screens.idle
import com.norbelix.whatstoday.Screens.openAddNotes
import com.norbelix.whatstoday.Screens.pickDate
import com.norbelix.whatstoday.Screens.pickTime
import com.norbelix.whatstoday.Screens.type
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddNotesTest {

    @Test
    fun notesAddedFromTheFloatingButtonGetTheirOwnRowsAndAlarms() {
        addNote("Gym", "Medium", ring = true, day = 2, hour = 9, minute = 5)
        addNote("Call", "High", ring = false, day = 3, hour = 21, minute = 30)
        val main = addNote("Pay", "Low", ring = false, day = 4, hour = 0, minute = 0)

        // Sorting by id keeps the asserts below independent of the order in which retrieveRecord
        // returns rows.
        val notes = NotesDatabaseOpenHelper(context).retrieveRecord().sortedBy { it.id }
        assertEquals(3, notes.map { it.id }.distinct().size)
        assertEquals(listOf("Gym", "Call", "Pay"), notes.map { it.title })
        assertEquals(listOf("Gym details", "Call details", "Pay details"), notes.map { it.description })
        // Low, Medium and High are stored as priority 1, 2 and 3; ring = true stores ringMode 1
        // and false stores 0.
        assertEquals(listOf(2, 3, 1), notes.map { it.priority })
        assertEquals(listOf(1, 0, 0), notes.map { it.ringMode })
        // Dates are stored day first, two digits each: day 2 of March 2030 becomes 02/03/2030.
        assertEquals(listOf("02/03/2030", "03/03/2030", "04/03/2030"), notes.map { it.date })
        assertEquals(listOf("09 : 05  AM", "09 : 30  PM", "12 : 00  AM"), notes.map { it.time })

        // Alarms are keyed by their PendingIntent request code, and that code must equal the
        // note's id.
        val scheduled = alarms.scheduledAlarms.associateBy { shadowOf(it.operation).requestCode }
        assertEquals(notes.map { it.id }.toSet(), scheduled.keys)
        // Both sides are whole minutes since the epoch, so the seconds and milliseconds of the
        // trigger time are ignored.
        assertEquals(alarmMinute(2, 9, 5), scheduled.getValue(notes[0].id).triggerAtTime / 60000)
        assertEquals(alarmMinute(3, 21, 30), scheduled.getValue(notes[1].id).triggerAtTime / 60000)
        assertEquals(alarmMinute(4, 0, 0), scheduled.getValue(notes[2].id).triggerAtTime / 60000)
        assertEquals(3, main.findViewById<RecyclerView>(R.id.pending_wala_recyclerView).adapter?.itemCount)
    }

    @Test
    fun submitShakesWhatIsMissingAndStoresNothingUntilYes() {
        val add = openAddNotes()
        pickDate(add, 2030, Calendar.MARCH, 2)
        pickTime(add, 9, 5)
        // The date and time pickers stay in the shown-dialog list, so the count is taken after
        // them. An unchanged count after submit means no confirmation dialog opened without a
        // title.
        val pickers = ShadowDialog.getShownDialogs().size
        add.findViewById<View>(R.id.submit_button).performClick()
        assertEquals(pickers, ShadowDialog.getShownDialogs().size)

        type(add, R.id.title_editText, "Gym")
        add.findViewById<View>(R.id.submit_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Add Task", shadowOf(dialog).title)
        assertEquals("Are you sure ?", shadowOf(dialog).message)
        // No closes the dialog without storing the note or scheduling its alarm.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(!dialog.isShowing)
        assertTrue(NotesDatabaseOpenHelper(context).retrieveRecord().isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun timeLabelShowsTwelveHourClock() {
        val add = openAddNotes()
        // Calls onTimeSet directly with a null picker, skipping the dialog, and reads the label it
        // writes on the time button.
        val label = { hour: Int, minute: Int ->
            add.onTimeSet(null, hour, minute)
            add.findViewById<Button>(R.id.time_button).text.toString()
        }
        // Hour 0 shows as 12 AM and hour 12 as 12 PM, while 15 becomes 03 PM; hours and minutes
        // are padded to two digits.
        assertEquals("12 : 00  AM", label(0, 0))
        assertEquals("09 : 07  AM", label(9, 7))
        assertEquals("12 : 30  PM", label(12, 30))
        assertEquals("03 : 45  PM", label(15, 45))
    }
}

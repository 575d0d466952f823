/*
 * Holds the user actions and Robolectric plumbing that the tests share: the application context,
 * the shadow AlarmManager, draining the main looper, and starting activities from the intents the
 * previous screen fired. The pick and type helpers act on whichever screen they are given, so
 * AddNotes and UpdateNotes share them. addNote chains them into a full add: open AddNotes from
 * MainActivity, fill every field, submit, answer Yes, and follow to the MainActivity that opens
 * next.
 */
package com.norbelix.whatstoday

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.jaredrummler.materialspinner.MaterialSpinner
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** What a user does on the app's screens, shared by the tests. */
object Screens {
    /**
     * Read on each access, so each test gets the application of its own run.
     */
    val context get() = RuntimeEnvironment.getApplication()
    val alarms: ShadowAlarmManager get() = shadowOf(context.getSystemService(AlarmManager::class.java))

    /**
     * Runs the tasks that clicks leave queued on the main looper, such as dialog dismissals and
     * fragment transactions.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume before its views are read.
     */
    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Starts the activity that [from] asked for last, as Android would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the intent out of the shadow's queue, so a second call for the
        // same start finds nothing.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        // Building with the intent hands its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens AddNotes with the Pending tab's floating button. */
    fun openAddNotes(): AddNotes {
        val main = startMain()
        main.findViewById<View>(R.id.add_note_fab).performClick()
        return next(main, AddNotes::class.java)
    }

    fun pickPriority(screen: Activity, label: String) {
        val list = screen.findViewById<MaterialSpinner>(R.id.priority_spinner).listView
        // first() throws if no item carries the label.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        // Clicks the item's position with no view, the way the spinner's list receives a tap.
        list.performItemClick(null, position, position.toLong())
    }

    fun pickDate(screen: Activity, year: Int, month: Int, day: Int) {
        screen.findViewById<View>(R.id.date_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based, as Calendar.MARCH is.
        dialog.updateDate(year, month, day)
        // The positive button delivers the picked date to the screen's listener, and idle lets the
        // dialog close.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    fun pickTime(screen: Activity, hour: Int, minute: Int) {
        screen.findViewById<View>(R.id.time_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    /**
     * Adds a note through the Pending tab's floating button on [day] March 2030, answers Yes and
     * returns the MainActivity that opens then.
     */
    fun addNote(title: String, priority: String, ring: Boolean, day: Int, hour: Int, minute: Int): MainActivity {
        val add = openAddNotes()
        type(add, R.id.title_editText, title)
        type(add, R.id.description_editText, "$title details")
        // Low is what the untouched spinner holds, since the tests expect priority 1 for it, so
        // only other labels need a pick.
        if (priority != "Low") pickPriority(add, priority)
        add.findViewById<View>(if (ring) R.id.yes_radioButton else R.id.no_radioButton).performClick()
        pickDate(add, 2030, Calendar.MARCH, day)
        pickTime(add, hour, minute)
        add.findViewById<View>(R.id.submit_button).performClick()
        // Answers Yes on the confirmation dialog that submit opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return next(add, MainActivity::class.java).also { idle() }
    }

    /** The minute at which an alarm for that pick goes off: the picked one. */
    fun alarmMinute(day: Int, hour: Int, minute: Int): Long =
        Calendar.getInstance().apply { set(2030, Calendar.MARCH, day, hour, minute, 0) }.timeInMillis / 60000
}

/*
 * Lets the user edit an existing note and reschedule its alarm. onCreate builds a Notes from the
 * launching intent's extras, with the literals "Date" and "Time" in its date and time slots, and
 * fills the form from it. The date and time pickers call back into this activity, which writes
 * each choice into the shared calendar and shows it as the matching button's text. On submit,
 * those button texts act as the check that both were chosen; the row is then updated, the alarm
 * for the same id is cancelled and started again from the calendar, and MainActivity opens.
 */
package com.norbelix.whatstoday

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.jaredrummler.materialspinner.MaterialSpinner
import java.util.Calendar
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UpdateNotes : AppCompatActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private var dbHelper: NotesDatabaseOpenHelper? = null
    /**
     * Both picker callbacks set fields on this one instance, and submit hands it to startAlarm.
     * Fields the pickers never touch, such as seconds, keep the values from when the activity was
     * created.
     */
    private var calendar: Calendar? = Calendar.getInstance()
    /**
     * Built during field initialisation, before onCreate runs, with this activity as its argument.
     */
    private var alarmHandler: AlarmHandler? = AlarmHandler(this)
    private var id:Int? = null
    private var notes: Notes? = null
    /**
     * Zero-based spinner index (0 Low, 1 Medium, 2 High); the stored priority is this plus one.
     */
    private var mItem:Int = 0

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar?.set(Calendar.YEAR, year)
        calendar?.set(Calendar.MONTH, month)
        calendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        // The picker's month is zero-based. For example, 2 March 2024 arrives as month = 1 and is
        // shown as "02/03/2024".
        var monthString :String = (month + 1).toString()
        var dayString :String = dayOfMonth.toString()

        // Pads to two digits, so day 5 becomes "05".
        if (dayOfMonth < 10){
            dayString = "0$dayString"
        }

        if (month + 1 < 10){
            monthString = "0$monthString"
        }


        // The submit check compares this text with "Date", so any picked date counts as filled.
        var dateButton: Button = findViewById(R.id.date_button)
        dateButton.text = "$dayString/$monthString/$year"
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        calendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar?.set(Calendar.MINUTE, minute)

        val minuteString = if (minute < 10){
            "0" + minute.toString()
        }else{
            minute.toString()
        }

        // Converts to a 12-hour label: 0 gives "12" AM, 9 gives "09" AM, 12 falls to the last
        // branch and stays "12" PM, and 15 gives "03" PM.
        val amPm = if (hourOfDay >= 12) "PM" else "AM"
        val hourString = if (hourOfDay < 10){
            if (hourOfDay > 0) {
                "0" + hourOfDay.toString()
            }else {
                (hourOfDay + 12).toString()
            }
        }else if (hourOfDay in 13..24){
            val twelveHour = (hourOfDay-12)
            if (twelveHour < 10){
                "0$twelveHour"
            }else{
                twelveHour.toString()
            }

        }else {
            hourOfDay.toString()
        }

        // For 15:07 this yields "03 : 07  PM", and submit stores exactly this text as the note's
        // time.
        val time = "$hourString : $minuteString  $amPm"
        val timeButton: Button = findViewById(R.id.time_button)
        timeButton.text = time

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_notes)
        dbHelper = NotesDatabaseOpenHelper(this)
        // Missing title or description extras make the !! throw, while getInt returns 0 for an
        // absent key.
        id = intent.extras?.getInt("id")!!

        notes = Notes(id!!,intent.extras?.getString("title")!!,
            intent.extras?.getString("description")!!,
            intent.extras?.getInt("ringMode")!!,
            intent.extras?.getInt("priority")!!,"Date","Time")
        // Must run before the spinner is set up, because selectedIndex is read from mItem.
        mItem = returnPriority(notes!!.priority)
        // Needs setContentView to have run already, since it looks up the form views.
        previousSetter(notes!!)


        val spinner = findViewById<MaterialSpinner>(R.id.priority_spinner)
        spinner.setItems("Low", "Medium", "High")
        spinner.selectedIndex = mItem
        spinner.setOnItemSelectedListener { _, position, _, _ ->
            mItem = position
        }


        // Any exception from building or showing the dialog is shown as a short toast instead of
        // crashing.
        val addButton: Button = findViewById(R.id.date_button)
        addButton.onClick {
            try {

                val datePickerDialog = DatePickerDialog(this@UpdateNotes)
                datePickerDialog.setOnDateSetListener(this@UpdateNotes)
                datePickerDialog.show()

            }catch (e: Exception){
                Toast.makeText(this@UpdateNotes, e.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }

        val addTimeButton: Button = findViewById(R.id.time_button)
        addTimeButton.onClick {
            val now = Calendar.getInstance()
            // Opens at the current time in 12-hour mode (is24HourView is false), with this
            // activity as the listener.
            val timePicker =
                TimePickerDialog(this@UpdateNotes,
                    R.style.TimePickerDialogTheme,
                    this@UpdateNotes,
                    now.get(
                        Calendar.HOUR_OF_DAY),
                    now.get(
                        Calendar.MINUTE),
                    false)


            timePicker.show()
        }

        val submitButton: Button = findViewById(R.id.submit_button)
        submitButton.onClick {

            // Submission needs a changed date, a changed time and a non-empty title; the
            // description may be empty.
            if (findViewById<Button>(R.id.date_button).text != "Date" && findViewById<Button>(R.id.time_button).text != "Time" && findViewById<EditText>(R.id.title_editText).text.toString() != "") {

                dbHelper?.updateData(id!!, findViewById<EditText>(R.id.title_editText).text.toString(),
                    findViewById<EditText>(R.id.description_editText).text.toString(), ringMode(),
                    mItem + 1, findViewById<Button>(R.id.date_button).text.toString(),
                    findViewById<Button>(R.id.time_button).text.toString())

                // Cancels the alarm for this id before starting it again with the same id and the
                // new calendar.
                alarmHandler?.cancelAlarm(id!!)
                alarmHandler?.startAlarm(calendar!!, findViewById<EditText>(R.id.title_editText).text.toString(),
                    findViewById<EditText>(R.id.description_editText).text.toString(), id!!, ringMode())

                startActivity<MainActivity>()

            }else{

                // Otherwise each unfilled field shakes for one second so the user can see what is
                // missing.
                if (findViewById<Button>(R.id.date_button).text == "Date"){
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(findViewById<Button>(R.id.date_button))
                }

                if (findViewById<Button>(R.id.time_button).text == "Time"){
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(findViewById<Button>(R.id.time_button))
                }

                // An empty title shakes both the edit box and its label.
                if (findViewById<EditText>(R.id.title_editText).text.toString() == ""){

                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(findViewById<EditText>(R.id.title_editText))

                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(findViewById<TextView>(R.id.title_textView))
                }
            }
        }

    }

    /**
     * Returns 1 when the yes option is checked and 0 otherwise, the same values previousSetter
     * reads back.
     */
    private fun ringMode(): Int {
        return when (findViewById<RadioButton>(R.id.yes_radioButton).isChecked) {
            true -> 1
            false -> 0
        }
    }

    private fun previousSetter(notes: Notes){
        findViewById<EditText>(R.id.title_editText).setText(notes.title)
        findViewById<EditText>(R.id.description_editText).setText(notes.description)

        if (notes.ringMode == 1){
            findViewById<RadioButton>(R.id.yes_radioButton).isChecked = true
        }else{
            findViewById<RadioButton>(R.id.no_radioButton).isChecked = true
        }

        findViewById<Button>(R.id.date_button).text = notes.date
        findViewById<Button>(R.id.time_button).text = notes.time
    }

    /**
     * Maps stored priority to a spinner index, the inverse of mItem + 1 on save: 1 gives 0, 2
     * gives 1, and any other value, including 3 or 0, gives 2.
     */
    private fun returnPriority(priority: Int):Int{
        if (priority == 1){
            return 0
        }else if (priority == 2){
            return 1
        }else {
            return 2
        }
    }

}

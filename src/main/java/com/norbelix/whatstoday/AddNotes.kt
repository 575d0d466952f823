/*
 * Collects a note's title, description, priority, ring choice, date and time from a form, stores
 * it in the notes database and schedules an exact alarm for it. The date and time pickers both
 * write into one shared calendar and also rewrite their buttons' labels. Submit compares those
 * labels with "Date" and "Time" to tell whether a value was picked. After the user confirms,
 * submitNote inserts the record first, and then startAlarm is called with the same noteId before
 * noteId is advanced, so the record and its alarm share one id.
 */
package com.norbelix.whatstoday

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.jaredrummler.materialspinner.MaterialSpinner
import es.dmoral.toasty.Toasty
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_add_notes.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AddNotes: AppCompatActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private var db: NotesDatabaseOpenHelper? = null
    /**
     * Holds the spinner's chosen label; it starts at "Low", so an untouched spinner stores
     * priority 1.
     */
    private var mItem: String? = "Low"
    /**
     * Shared by both picker callbacks and starts at the moment of creation, so fields that are
     * never picked, including seconds and milliseconds, keep those values when the alarm time is
     * read.
     */
    var calendar: Calendar? = Calendar.getInstance()
    var alarmHandler: AlarmHandler? = AlarmHandler(this)
    /**
     * Used as both the stored note's id and the alarm request code, so cancelling by a note's id
     * reaches its alarm. onCreate starts it past the highest stored id, so each note gets its own.
     */
    var noteId: Int = 0
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        calendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar?.set(Calendar.MINUTE, minute)
        // Builds a 12-hour label: hour 0 becomes 12, hours 1 to 9 get a leading zero, 13 to 23
        // drop twelve, and 10, 11 and 12 pass unchanged, so 14:05 shows "02 : 05  PM".
        val minuteString:String = if(minute < 10)"0$minute" else minute.toString()
        val hourString: String = if (hourOfDay < 10){
            if (hourOfDay > 0) "0$hourOfDay" else "${hourOfDay+12}"
        }else if (12 < hourOfDay && 25 > hourOfDay){
            val twelveHour = hourOfDay-12
            if (twelveHour < 10) "0$twelveHour" else twelveHour.toString()
        }else{
            hourOfDay.toString()
        }
        val amPm:String = if (hourOfDay >= 12) "PM" else "AM"
        time_button.text = "$hourString : $minuteString  $amPm"

    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar?.set(Calendar.YEAR, year)
        // The month stays zero-based in the calendar but is shown plus one, so month 0 with day 5
        // labels as 05/01 followed by the year.
        calendar?.set(Calendar.MONTH, month)
        calendar?.set(Calendar.DATE, dayOfMonth)
        val dayString: String = if(dayOfMonth < 10) "0$dayOfMonth" else "$dayOfMonth"
        val monthString: String = if((month + 1) < 10) "0${month+1}" else "${month+1}"
        date_button.text = "$dayString/$monthString/$year"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_notes)
        db = NotesDatabaseOpenHelper(applicationContext)
        // Yields one past the largest stored id, or 0 for an empty table; stored ids 0 and 3 give
        // 4.
        noteId = db!!.retrieveRecord().maxOfOrNull { it.id + 1 } ?: 0

        priority_spinner.setItems("Low","Medium","High")
        priority_spinner.setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<Any> {
            override fun onItemSelected(view: MaterialSpinner?, position: Int, id: Long, item: Any?) {
                Toast.makeText(this@AddNotes,item.toString(), Toast.LENGTH_SHORT).show()
                mItem = item.toString()
            }

        })

        // Any exception while building or showing the dialog appears as a toast instead of ending
        // the activity.
        date_button.onClick {
            try{
                val datePickerDialog = DatePickerDialog(this@AddNotes)
                datePickerDialog.setOnDateSetListener(this@AddNotes)
                datePickerDialog.show()
            }catch (e: Exception){
                Toast.makeText(this@AddNotes,e.message.toString(), Toast.LENGTH_SHORT).show()
            }


        }

        time_button.onClick {
            val mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
            val minute = mcurrentTime.get(Calendar.MINUTE)
            // The dialog opens at the current hour and minute in 12-hour mode and reports the
            // choice to onTimeSet.
            val mTimePicker = TimePickerDialog(this@AddNotes,R.style.TimePickerDialogTheme, this@AddNotes, hour, minute, false)
            mTimePicker.show()
        }

        submit_button.onClick {
            // Each missing field gets its own shake, so every gap shows at once rather than only
            // the first.
            if (date_button.text == "Date" || time_button.text == "Time" || title_editText.text.toString() == ""){
                if (date_button.text == "Date"){
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(date_button)
                }
                if (time_button.text == "Time"){
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(time_button)
                }
                if (title_editText.text.toString() == ""){
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(title_editText)
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(title_textView)
                }
            }else{
                this@AddNotes.alert {
                    title = "Add Task"
                    message = "Are you sure ?"
                    isCancelable = false
                    iconResource = R.drawable.ic_warning_yellow_500_24dp
                    // The insert runs before the alarm, and its failures are only toasted, so the
                    // alarm is still scheduled after a failed insert.
                    positiveButton("Yes") {
                        submitNote()
                        try {
                            if (alarmHandler != null){
                                alarmHandler!!.startAlarm(calendar!!,title_editText.text.toString(),description_editText.text.toString(), noteId, ringMode())
                            }

                            // Skipped if startAlarm throws, in which case noteId is not advanced.
                            noteId += 1
                        }catch (e:Exception){
                            Toasty.error(applicationContext,e.message.toString(),Toast.LENGTH_LONG).show()
                        }
                        // Returns to the main screen whether or not the alarm step succeeded.
                        startActivity<MainActivity>()
                    }
                    negativeButton("No") {dialog ->
                        dialog.dismiss()
                    }
                    show()
                }

            }

        }

    }

    fun submitNote() {
        // Priority maps "Low" to 1, "Medium" to 2 and anything else to 3; date and time are stored
        // as the button labels, not as calendar values.
        val notes: Notes = Notes(
            id = noteId,
            title = title_editText.text.toString(),
            description = description_editText.text.toString(),
            ringMode = ringMode(),
            priority = when(mItem){
                "Low" ->  1
                "Medium" -> 2
                else -> 3
            },
            date = date_button.text.toString(),
            time = time_button.text.toString()
        )

        try {
            val result = db!!.insertRecord(notes)
            // A false result shows nothing; only success raises a toast.
            if (result){
                Toast.makeText(this,"Successful",Toast.LENGTH_SHORT).show()
            }
        }catch (e:Exception){
            Toast.makeText(this,e.message.toString(),Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Gives 1 when yes_radioButton is checked and 0 otherwise; the same value goes into both the
     * record and the alarm.
     */
    fun ringMode(): Int {
        return when(yes_radioButton.isChecked){
            true -> 1
            false -> 0
        }
    }
}

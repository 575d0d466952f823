/*
 * Handles a scheduled alert broadcast. It reads the note's title, description, ring mode and id
 * from the intent and posts a notification. It may then play the default ringtone. Finally it
 * moves the entry to the completed list and passes the id to deleteRecord.
 */
package com.norbelix.whatstoday

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.provider.Settings

class AlertReciever : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val openHelper=NotesDatabaseOpenHelper(context!!)
        var ctd = CompletedToDo()
        var helper = NotificationHelper(context)
        val title = intent?.getStringExtra("title")
        val description=intent?.getStringExtra("description")
        val ringMode=intent?.getIntExtra("ringMode",0)
        val id=intent?.getIntExtra("id",0)
        val builder = helper.notificationBuilder(title!!,description!!)
        // Using the fixed id 1 means each new alert replaces the previous notification instead of
        // stacking.
        helper.getManager().notify(1, builder.build())
        val alarm = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI)
        // With ringMode 1 the ringtone starts once the 20 s countdown ends; otherwise the first
        // tick releases the player and cancels the timer.
        val timer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                if (ringMode==1)
                {
                    alarm.setOnCompletionListener { it.release() }
                    alarm.start()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (ringMode!=1)
                {
                    alarm?.release()
                    this.cancel()
                }
            }
        }
        timer.start()
        ctd.itemAdderCompletedList(title!!,description!!)
        openHelper.deleteRecord(id!!)

    }
}

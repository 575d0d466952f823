package com.norbelix.whatstoday

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

class AlarmHandler(private val context: Context) {

    /**
     * Extras are not part of PendingIntent matching, so only id keeps alarms apart. Reusing an id
     * replaces that alarm, and FLAG_UPDATE_CURRENT gives it the new extras.
     */
    fun startAlarm(calender: Calendar, title: String, description: String, id: Int, ringMode: Int) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlertReciever::class.java)
        intent.putExtra("title", title)
        intent.putExtra("description", description)
        intent.putExtra("ringMode", ringMode)
        intent.putExtra("id", id)
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calender.timeInMillis, pendingIntent)

    }


    fun cancelAlarm(id: Int) {

        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlertReciever::class.java)
        // Matches the scheduled alarm without extras because only the receiver class and id must
        // agree.
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0)
        alarmManager.cancel(pendingIntent)

    }
}

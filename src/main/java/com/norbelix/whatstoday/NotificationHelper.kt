/*
 * Builds notifications that are all tied to one high-importance channel. On Android O and later
 * the constructor registers that channel, because notifications posted to a channel are only shown
 * once it exists. Callers take a builder from notificationBuilder and post the result through the
 * manager returned by getManager.
 */
package com.norbelix.whatstoday

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.core.app.NotificationCompat

class NotificationHelper(base: Context) : ContextWrapper(base){

    init{
        // NotificationChannel exists only from API 26, so older devices skip this step.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createChannel()
        }
    }

    private fun createChannel(){
        val channel = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH)
        getManager().createNotificationChannel(channel)
    }

    fun getManager(): NotificationManager{
        return applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun notificationBuilder(title: String, description: String): NotificationCompat.Builder
    {
        // The channel id here must match the one registered in createChannel. Releases before O do
        // not use it.
        return NotificationCompat.Builder(applicationContext, channelID)
                .setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLocalOnly(false)
    }
    companion object{
        private const val channelID = "channelID"
        private const val channelName = "channelName"
    }
}

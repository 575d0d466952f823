/*
 * Fires scheduled alarms through the shadow AlarmManager and checks what follows: a notification
 * with the note's title and description, a ringtone only for ring mode 1, and the note moving from
 * the stored notes into the Completed tab. setUp registers the default ringtone with
 * ShadowMediaPlayer, records every player created and clears the Completed tab before each test.
 * The second test also checks the click and long-click toasts of Completed rows and the tab's
 * delete button.
 */
package com.norbelix.whatstoday

import android.app.NotificationManager
import android.media.MediaPlayer
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norbelix.whatstoday.Screens.addNote
import com.norbelix.whatstoday.Screens.alarms
import com.norbelix.whatstoday.Screens.context
import com.norbelix.whatstoday.Screens.idle
import com.norbelix.whatstoday.Screens.startMain
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AlertRecieverTest {
    /**
     * Every MediaPlayer created during a test, in creation order, collected by the listener set in
     * setUp.
     */
    private val players = ArrayList<MediaPlayer>()

    /** The device's default ringtone, and an empty Completed tab whatever earlier tests left. */
    @Before
    fun setUp() {
        val ringtone = DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI)
        // Gives the ringtone URI a 3000 ms duration and no preparation delay, so players the app
        // points at it can be prepared and started under the shadow.
        ShadowMediaPlayer.addMediaInfo(ringtone, ShadowMediaPlayer.MediaInfo(3000, 0))
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val main = startMain()
        completedTab(main)
        main.findViewById<View>(R.id.completed_delete_fab).performClick()
        idle()
    }

    private fun completedTab(main: MainActivity): RecyclerView {
        // Clicking the bottom-navigation item swaps in CompletedToDo, and idle lets that fragment
        // transaction run before the list is looked up.
        main.findViewById<View>(R.id.completed_fragment).performClick()
        idle()
        return main.findViewById(R.id.completed_wala_recyclerView)
    }

    /**
     * Reads each row as "title: description". Rows must already be laid out, or the cast of a null
     * view holder fails.
     */
    private fun texts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        val row = list.findViewHolderForAdapterPosition(it) as CompletedToDoAdapter.CustomViewHolder
        "${row.title.text}: ${row.description.text}"
    }

    @Test
    fun firedAlarmNotifiesRingsInRingModeOneAndMovesTheToDoToCompleted() {
        addNote("Gym", "Low", ring = true, day = 2, hour = 9, minute = 5)
        addNote("Call", "High", ring = false, day = 3, hour = 9, minute = 5)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

        // Sorting by trigger time makes Gym (2 March) fire before Call (3 March), each paired with
        // its expected title.
        for ((alarm, title) in alarms.scheduledAlarms.sortedBy { it.triggerAtTime }.zip(listOf("Gym", "Call"))) {
            alarms.fireAlarm(alarm)
            idle()
            // single() needs exactly one notification after each firing, so the second firing must
            // not leave a second entry.
            val shown = shadowOf(notifications.allNotifications.single())
            assertEquals(listOf(title, "$title details"), listOf(shown.contentTitle, shown.contentText))
        }
        // One player exists for each fired alarm, and none is playing right after firing.
        assertEquals(listOf(false, false), players.map { it.isPlaying })
        // Advancing the main looper's clock by 21 seconds lets the delayed playback start: only
        // Gym, stored with ring mode 1, plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertEquals(listOf(true, false), players.map { it.isPlaying })

        // Each fired note has left the stored notes.
        assertEquals(emptyList<Notes>(), NotesDatabaseOpenHelper(context).retrieveRecord())
        val main = startMain()
        assertEquals(0, main.findViewById<RecyclerView>(R.id.pending_wala_recyclerView).adapter?.itemCount)
        // Completed rows keep the order in which the alarms fired.
        assertEquals(listOf("Gym: Gym details", "Call: Call details"), texts(completedTab(main)))
    }

    @Test
    fun completedTabAnswersClicksAndItsButtonClearsIt() {
        // Schedules an alarm for the current time with request code 7 and a last argument of 0,
        // the value that non-ringing notes pass.
        AlarmHandler(context).startAlarm(Calendar.getInstance(), "Pay", "Rent", 7, 0)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        idle()
        val main = startMain()
        val list = completedTab(main)
        assertEquals(listOf("Pay: Rent"), texts(list))

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // A plain click and a long click on a Completed row each show their own toast.
        row.performClick()
        assertEquals("Clicked", ShadowToast.getTextOfLatestToast())
        row.performLongClick()
        assertEquals("Long Clicked", ShadowToast.getTextOfLatestToast())

        // The delete button empties the Completed tab.
        main.findViewById<View>(R.id.completed_delete_fab).performClick()
        idle()
        assertEquals(0, main.findViewById<RecyclerView>(R.id.completed_wala_recyclerView).adapter?.itemCount)
    }
}

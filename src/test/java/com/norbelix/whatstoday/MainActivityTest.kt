/*
 * Starts MainActivity and checks its first screen: the toolbar title and logo, the two
 * bottom-navigation tabs, the Pending fragment in fragment_holder and the hint toast. It then
 * checks that the tab items swap the fragment in both directions.
 */
package com.norbelix.whatstoday

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norbelix.whatstoday.Screens.idle
import com.norbelix.whatstoday.Screens.startMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsToolbarNavigationAndEmptyPendingTab() {
        val activity = startMain()

        // The title carries three leading spaces, and the assert matches them exactly.
        assertEquals("   Whats Today", activity.supportActionBar?.title)
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).logo)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_view).menu
        assertEquals(listOf("Pending", "Completed"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) is PendingToDo)
        // The hint toast is shown as soon as the activity starts.
        assertEquals("Click Floating Action Button to continue", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bottomNavigationSwitchesTabs() {
        val activity = startMain()

        activity.findViewById<View>(R.id.completed_fragment).performClick()
        // idle lets the fragment transaction commit before fragment_holder is checked.
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) is CompletedToDo)

        activity.findViewById<View>(R.id.pending_fragment).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) is PendingToDo)
    }
}

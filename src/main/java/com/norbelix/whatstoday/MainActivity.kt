/*
 * Hosts the app's toolbar and bottom navigation. It swaps the Pending and Completed fragments into
 * fragment_holder as tabs are chosen.
 */
package com.norbelix.whatstoday

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.jetbrains.anko.AnkoLogger

class MainActivity : AppCompatActivity(),AnkoLogger,
    BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("   Whats Today")
        supportActionBar?.setLogo(R.mipmap.ic_launcher_round)
        // The pending tab is selected before the listener is attached, so this does not call
        // onNavigationItemSelected. The fragment is therefore loaded explicitly on the next line.
        findViewById<BottomNavigationView>(R.id.bottom_view).selectedItemId=R.id.pending_fragment
        loadFragment(PendingToDo())
        findViewById<BottomNavigationView>(R.id.bottom_view).setOnNavigationItemSelectedListener(this)

    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle bottom navigation views item clicks here.
        when (item.itemId) {
            R.id.completed_fragment ->
            {
                loadFragment(CompletedToDo())
            }
            R.id.pending_fragment ->
            {
                loadFragment(PendingToDo())
            }
        }

        // Returning true for every item, including unmatched ones, marks the tapped item as
        // selected.
        return true
    }
    private fun loadFragment(fragment: Fragment) {
        // Each call replaces whatever fragment is there with a new instance and adds nothing to
        // the back stack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_holder, fragment,"fragment_tago")
            .commit()
    }


}

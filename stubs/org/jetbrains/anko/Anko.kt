// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: only the members that the
// app calls, doing their work with the platform's own AlertDialog and Intent.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

/** Marks a class that logs; the app calls none of its members. */
interface AnkoLogger

/** Sets up an AlertDialog through properties and button calls, then shows it. */
class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    var title: CharSequence? = null
        set(value) { field = value; builder.setTitle(value) }
    var message: CharSequence? = null
        set(value) { field = value; builder.setMessage(value) }
    var isCancelable: Boolean = true
        set(value) { field = value; builder.setCancelable(value) }
    var iconResource: Int = 0
        set(value) { field = value; builder.setIcon(value) }

    fun positiveButton(text: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(text: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

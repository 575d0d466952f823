// Stand-in for Anko's listener helpers (org.jetbrains.anko.sdk27.coroutines), which no registry
// here serves: the handlers run on the main thread as plain View listeners.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }

/** returnValue tells the view whether the long click was consumed. */
fun View.onLongClick(returnValue: Boolean = false, handler: (v: View?) -> Unit) =
    setOnLongClickListener { handler(it); returnValue }

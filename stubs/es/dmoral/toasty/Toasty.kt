// Stand-in for Toasty (es.dmoral.toasty), which no registry here serves: error() shows the message
// as a plain Toast, without Toasty's red style and icon.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    fun error(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)
}

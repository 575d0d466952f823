// Stand-in for Anko's support-v4 part (org.jetbrains.anko.support.v4), which no registry here
// serves: the Fragment helpers that the app calls, over the platform's AlertDialog and Intent.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireContext(), T::class.java))

/** Shows a list dialog; onClick gets the dialog and the index of the tapped item. */
fun Fragment.selector(title: CharSequence?, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setItems(items.toTypedArray()) { dialog, which -> onClick(dialog, which) }
        .show()
}

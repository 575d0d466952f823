/*
 * Holds one pending to-do's fields, with date and time kept as plain strings.
 */
package com.norbelix.whatstoday

data class PendingToDoData(val id: Int, val title: String, val description: String, val ringMode: Int, val priority: Int, val date: String, val time: String)

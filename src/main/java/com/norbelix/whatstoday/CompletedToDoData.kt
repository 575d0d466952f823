/*
 * Holds the title and description of one completed to-do for display.
 */
package com.norbelix.whatstoday

data class CompletedToDoData(val title:String,val description:String)

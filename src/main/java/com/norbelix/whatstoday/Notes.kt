/*
 * Mutable record for one to-do note: id, title, description, ringMode, priority, date and time.
 * The no-argument constructor leaves strings empty and numbers zero; the other constructor sets
 * every field.
 */
package com.norbelix.whatstoday

class Notes {
    var title: String = ""
    var description: String = ""
    var id: Int = 0
    var date: String = ""
    var ringMode: Int = 0
    var time: String = ""
    var priority: Int = 0

    constructor() {}
    constructor(
        id: Int,
        title: String,
        description: String,
        ringMode: Int,
        priority: Int,
        date: String,
        time: String
    ) {
        this.id = id
        this.title = title
        this.description = description
        this.ringMode = ringMode
        this.priority = priority
        this.date = date
        this.time = time
    }
}

// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), which no registry here serves: the
// open helper, column types and table statements that NotesDatabaseOpenHelper calls.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(context: Context, name: String?, version: Int) :
    SQLiteOpenHelper(context, name, null, version)

/** A column's type and modifiers, joined with + into one definition. */
class SqlType(val definition: String) {
    operator fun plus(other: SqlType) = SqlType("$definition ${other.definition}")
}

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlType("PRIMARY KEY")
val UNIQUE = SqlType("UNIQUE")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val definitions = columns.joinToString(", ") { "`${it.first}` ${it.second.definition}" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName`($definitions)")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean) {
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`")
}

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>) =
    UpdateQueryBuilder(this, tableName, values)

class UpdateQueryBuilder(
    private val database: SQLiteDatabase,
    private val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private var whereClause: String? = null
    private var whereValues: Array<String>? = null

    /** Each {name} in select becomes a ? bound to the value given for that name. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val named = args.toMap()
        val bound = ArrayList<String>()
        whereClause = Regex("\\{(\\w+)\\}").replace(select) {
            bound.add(named.getValue(it.groupValues[1]).toString())
            "?"
        }
        whereValues = bound.toTypedArray()
        return this
    }

    /** Returns the number of rows changed. */
    fun exec(): Int {
        val content = ContentValues()
        for ((column, value) in values) {
            when (value) {
                null -> content.putNull(column)
                is Int -> content.put(column, value)
                else -> content.put(column, value.toString())
            }
        }
        return database.update(tableName, content, whereClause, whereValues)
    }
}

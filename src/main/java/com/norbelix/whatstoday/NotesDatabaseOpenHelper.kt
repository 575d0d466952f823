/*
 * Stores notes in one SQLite table through Anko's ManagedSQLiteOpenHelper, with each Notes field
 * mapped to a column. The insert, delete, read and update methods each take writableDatabase
 * inside use, which closes the database when the block ends. Rows are matched by the _id column,
 * and insertRecord writes the id from the caller's Notes object into it. Raising databaseVersion
 * makes onUpgrade drop and recreate the table, which discards the stored notes.
 */
package com.norbelix.whatstoday

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import kotlin.io.use
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.update

class NotesDatabaseOpenHelper(context: Context) : ManagedSQLiteOpenHelper(context, databaseName, version = databaseVersion) {

    companion object {
        private const val databaseName = "todoNotes.db"
        /**
         * Changing this number makes the helper call onUpgrade on the next open, and onUpgrade
         * wipes the table.
         */
        private const val databaseVersion = 1
        private const val tableName = "notes_data"
        private const val colID = "_id"
        private const val colTitle = "notes_title"
        private const val colDesc = "notes_description"
        private const val colRingMode = "ring_mode"
        private const val colPriority = "notification_priority"
        private const val colDate = "_date"
        private const val colTime = "_time"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The true flag adds IF NOT EXISTS, so this call does not fail when the table is already
        // there.
        db?.createTable(tableName, true,
                colID to (INTEGER + PRIMARY_KEY + UNIQUE),
                colTitle to TEXT,
                colDesc to TEXT,
                colRingMode to INTEGER,
                colPriority to INTEGER,
                colDate to TEXT,
                colTime to TEXT)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The table is dropped with IF EXISTS and then rebuilt, with no migration, so every
        // existing row is lost.
        db?.dropTable(tableName,true)
        onCreate(db)
    }

    /**
     * Returns true when the insert produced a row id. SQLiteDatabase.insert reports failure as -1,
     * for example when the _id already exists under the UNIQUE primary key.
     */
    fun insertRecord(notes: Notes): Boolean{
        val database = writableDatabase
        val value = ContentValues()
        value.put(colID, notes.id)
        value.put(colTitle, notes.title)
        value.put(colDesc, notes.description)
        value.put(colRingMode, notes.ringMode)
        value.put(colPriority, notes.priority)
        value.put(colDate, notes.date)
        value.put(colTime, notes.time)

        database.use{
            database.use{
                val id = it.insert(tableName, null, value)
                return id != -1L
            }
        }
    }
    /**
     * Deletes by _id and returns true only if at least one row matched, so an unknown id gives
     * false.
     */
    fun deleteRecord(id: Int): Boolean{
        writableDatabase.use{
            val delete = it.delete(tableName, "$colID=?", arrayOf(id.toString()))
            it.close()
            return delete > 0
        }
    }

    /**
     * Reads every row into a new list. An empty table gives an empty list, because moveToFirst
     * then returns false and the loop never runs.
     */
    fun retrieveRecord(): MutableList<Notes>{
        val array: MutableList<Notes> = ArrayList()
        writableDatabase.use{
            val result = it.rawQuery("select * from $tableName", null)
            if(result.moveToFirst()){
                do{
                    val notes = Notes()
                    // Columns are looked up by name, so the column order from select * does not
                    // matter.
                    notes.id = result.getInt(result.getColumnIndex(colID))
                    notes.title = result.getString(result.getColumnIndex(colTitle))
                    notes.description = result.getString(result.getColumnIndex(colDesc))
                    notes.ringMode = result.getInt(result.getColumnIndex(colRingMode))
                    notes.priority = result.getInt(result.getColumnIndex(colPriority))
                    notes.date = result.getString(result.getColumnIndex(colDate))
                    notes.time = result.getString(result.getColumnIndex(colTime))
                    array.add(notes)
                }while(result.moveToNext())
            }
            result.close()

        }
        return array
    }
    /**
     * Overwrites every column except _id in the row whose _id equals id, with Anko substituting
     * the id value for {noteID}. Nothing is returned, so an id that matches no row goes unnoticed.
     */
    fun updateData(id: Int,title: String,description: String,ringMode: Int,priority: Int,date: String, time: String)
    {
        writableDatabase.use{
            it.update(tableName,
                        colTitle to title,
                        colDesc to description,
                        colRingMode to ringMode,
                        colPriority to priority,
                        colDate to date,
                        colTime to time)
                    .whereArgs("$colID={noteID}",
                            "noteID" to id)
                    .exec()
        }

    }
}

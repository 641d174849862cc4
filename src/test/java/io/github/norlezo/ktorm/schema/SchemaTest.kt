/*
 * Checks that the Notes columns round-trip through the database. Ids, id arrays and uuid arrays
 * written with the DSL read back equal, unset array columns read back as null, and NULL elements
 * written with plain SQL are dropped on reading. setUp runs before every test, so each test starts
 * from an empty table.
 */
package io.github.norlezo.ktorm.schema

import io.github.norlezo.Id
import io.github.norlezo.example.Notes
import io.github.norlezo.example.createNotesTable
import io.github.norlezo.ktorm.database.configureDatabase
import io.github.norlezo.ktorm.database.db
import java.util.UUID
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import org.ktorm.dsl.eq
import org.ktorm.dsl.from
import org.ktorm.dsl.insert
import org.ktorm.dsl.map
import org.ktorm.dsl.select
import org.ktorm.dsl.where

class SchemaTest {
    @BeforeTest
    fun setUp() {
        configureDatabase()
        createNotesTable()
    }

    @Test
    fun timestampedTableRoundTripsItsColumns() {
        val files = listOf(UUID.randomUUID(), UUID.randomUUID())
        db.insert(Notes) {
            set(it.owner, Id(7))
            set(it.related, arrayOf(Id(3), Id(4)))
            set(it.files, files.toTypedArray())
        }
        // This note sets only owner, so related and files stay SQL NULL.
        db.insert(Notes) { set(it.owner, Id(8)) }

        // single() fails unless exactly one row has owner 7.
        val id = db.from(Notes).select().where { Notes.owner eq Id(7) }.map { it[Notes.id] }.single()
        val found = db.from(Notes).select().where { Notes.id eq id!! }.map { row ->
            listOf(row[Notes.owner], row[Notes.creation_timestamp] != null, row[Notes.related]?.toList(), row[Notes.files]?.toList())
        }
        assertEquals(listOf(listOf(Id(7), true, listOf(Id(3), Id(4)), files)), found)
        val empty = db.from(Notes).select().where { Notes.owner eq Id(8) }.map { row ->
            listOf(row[Notes.id] != null, row[Notes.related], row[Notes.files])
        }
        assertEquals(listOf(listOf(true, null, null)), empty)
    }

    @Test
    fun nullArrayElementsAreDropped() {
        val file = UUID.randomUUID()
        // The arrays are written as text literals cast in SQL, each holding one NULL element.
        db.useConnection { c ->
            c.prepareStatement("INSERT INTO example_notes (related, files) VALUES (?::int[], ?::uuid[])").use {
                it.setString(1, "{1,NULL}")
                it.setString(2, "{$file,NULL}")
                it.executeUpdate()
            }
        }
        val rows = db.from(Notes).select().map { it[Notes.related]?.toList() to it[Notes.files]?.toList() }
        // {1,NULL} is expected to read as [Id(1)], and {file,NULL} as [file].
        assertEquals(listOf(listOf(Id(1)) to listOf(file)), rows)
    }
}

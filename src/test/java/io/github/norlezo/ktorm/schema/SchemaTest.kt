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
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import org.ktorm.dsl.eq
import org.ktorm.dsl.forEach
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
        db.insert(Notes) { set(it.owner, Id(8)) }

        val id = db.from(Notes).select().where { Notes.owner eq Id(7) }.map { it[Notes.id] }.single()
        db.from(Notes).select().where { Notes.id eq id!! }.forEach { row ->
            assertEquals(Id(7), row[Notes.owner])
            assertNotNull(row[Notes.creation_timestamp])
            assertEquals(listOf(Id(3), Id(4)), row[Notes.related]?.toList())
            assertEquals(files, row[Notes.files]?.toList())
        }
        db.from(Notes).select().where { Notes.owner eq Id(8) }.forEach { row ->
            assertNotNull(row[Notes.id])
            assertNull(row[Notes.related])
            assertNull(row[Notes.files])
        }
    }

    @Test
    fun nullArrayElementsAreDropped() {
        val file = UUID.randomUUID()
        db.useConnection { c ->
            c.prepareStatement("INSERT INTO example_notes (related, files) VALUES (?::int[], ?::uuid[])").use {
                it.setString(1, "{1,NULL}")
                it.setString(2, "{$file,NULL}")
                it.executeUpdate()
            }
        }
        val rows = db.from(Notes).select().map { it[Notes.related]?.toList() to it[Notes.files]?.toList() }
        assertEquals(listOf(listOf(Id(1)) to listOf(file)), rows)
    }
}

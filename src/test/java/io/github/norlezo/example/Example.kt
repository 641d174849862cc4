package io.github.norlezo.example

import io.github.norlezo.Id
import io.github.norlezo.ktorm.database.configureDatabase
import io.github.norlezo.ktorm.database.db
import io.github.norlezo.ktorm.schema.TableTimestamped
import io.github.norlezo.ktorm.schema.id
import io.github.norlezo.ktorm.schema.idArray
import io.github.norlezo.ktorm.schema.uuidArray
import java.util.UUID
import org.ktorm.dsl.forEach
import org.ktorm.dsl.from
import org.ktorm.dsl.insert
import org.ktorm.dsl.select

/**
 * Notes, each with an owner, the ids of related notes and the uuids of attached files.
 */
object Notes : TableTimestamped("example_notes") {
    val owner = id("owner")
    val related = idArray("related")
    val files = uuidArray("files")
}

/**
 * Drops and creates the notes table with plain SQL.
 */
fun createNotesTable() {
    db.useConnection { connection ->
        connection.createStatement().use {
            it.execute(
                """
                DROP TABLE IF EXISTS example_notes;
                CREATE TABLE example_notes (
                    id serial PRIMARY KEY,
                    creation_timestamp timestamp NOT NULL DEFAULT now(),
                    owner int,
                    related int[],
                    files uuid[]
                )
                """
            )
        }
    }
}

/**
 * Connects with the datasource block of application.conf, inserts two notes and prints them.
 */
fun main() {
    configureDatabase()
    createNotesTable()
    db.insert(Notes) {
        set(it.owner, Id(1))
        set(it.files, arrayOf(UUID.randomUUID()))
    }
    db.insert(Notes) {
        set(it.owner, Id(2))
        set(it.related, arrayOf(Id(1)))
    }
    db.from(Notes).select().forEach { row ->
        println(
            "note ${row[Notes.id]} of ${row[Notes.owner]} at ${row[Notes.creation_timestamp]}: " +
                "related ${row[Notes.related]?.toList()}, files ${row[Notes.files]?.toList()}"
        )
    }
}

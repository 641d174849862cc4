/*
 * Tests the configureDatabase overloads and the default dialect against the database named by the
 * datasource block of the config. Each test configures the shared db first. selectOne then checks
 * that a connection taken through db answers a query.
 */
package io.github.norlezo.ktorm.database

import com.zaxxer.hikari.HikariDataSource
import io.github.norlezo.Id
import io.github.norlezo.config
import io.github.norlezo.example.Notes
import io.github.norlezo.example.createNotesTable
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.sql.DataSource
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertNotSame
import kotlin.test.assertTrue
import org.ktorm.dsl.from
import org.ktorm.dsl.map
import org.ktorm.dsl.select
import org.ktorm.support.postgresql.insertOrUpdate

class DatabaseTest {
    private val url = config.getString("datasource.url")

    private fun selectOne(): Int =
        db.useConnection { c -> c.createStatement().executeQuery("SELECT 1").use { it.next(); it.getInt(1) } }

    @Test
    fun configureDatabaseReadsPrintsAndSetsDbFromTheConfig() {
        // Reading db before any configuration may throw; runCatching turns that into null, so
        // assertNotSame still holds on a first run.
        val before = runCatching { db }.getOrNull()
        val stdout = System.out
        val out = ByteArrayOutputStream()
        // Standard output is captured to check what configureDatabase prints. The finally restores
        // it even if configureDatabase throws.
        System.setOut(PrintStream(out))
        try {
            configureDatabase()
        } finally {
            System.setOut(stdout)
        }
        assertContains(out.toString(), url)
        assertNotSame(before, db)
        assertEquals(1, selectOne())
    }

    @Test
    fun configureDatabaseWithValuesHandsOnThePoolAndRunsAgainAfterAFailure() {
        val pools = mutableListOf<DataSource>()
        // The callback records each pool it is handed. check throws on the first call, when one
        // pool is recorded, so two pools prove configureDatabase ran again after the failure.
        configureDatabase(
            url,
            config.getString("datasource.username"),
            config.getString("datasource.password"),
            onDataSourceConfigured = {
                pools += it
                check(pools.size > 1) { "first run fails" }
            }
        )
        assertEquals(2, pools.size)
        assertNotSame(pools[0], pools[1])
        // The pool from the failed run is expected to be closed, not left open.
        assertTrue((pools[0] as HikariDataSource).isClosed)
        assertEquals(url, (pools[1] as HikariDataSource).jdbcUrl)
        assertEquals(1, selectOne())
    }

    @Test
    fun defaultDialectWritesPostgreSqlUpserts() {
        configureDatabase()
        createNotesTable()
        // Both upserts use id 5. Owner 1 inserts the row; owner 2 hits the conflict on id and
        // overwrites the owner. One row (5, 2) is left.
        for (owner in 1..2) {
            db.insertOrUpdate(Notes) {
                set(it.id, Id(5))
                set(it.owner, Id(owner))
                onConflict(it.id) { set(it.owner, Id(owner)) }
            }
        }
        assertEquals(listOf(Id(5) to Id(2)), db.from(Notes).select().map { it[Notes.id] to it[Notes.owner] })
    }
}

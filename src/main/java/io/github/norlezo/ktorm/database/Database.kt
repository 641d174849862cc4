package io.github.norlezo.ktorm.database

import com.zaxxer.hikari.HikariDataSource
import io.github.config4k.extract
import io.github.norlezo.config
import io.github.norlezo.printConfig
import io.github.norlezo.runUntilSuccess
import io.github.norlezo.ktorm.support.postgresql.PostgreSqlFormatterExtra
import org.ktorm.database.Database
import org.ktorm.database.SqlDialect
import javax.sql.DataSource

/**
 * Set only by configureDatabase; reading it earlier throws UninitializedPropertyAccessException.
 */
public lateinit var db: Database
    private set

/**
 * A factory, so each connect call gets its own dialect that formats SQL with
 * PostgreSqlFormatterExtra.
 */
private val defaultPgSqlDialect: () -> SqlDialect = {
    object : SqlDialect {
        override fun createSqlFormatter(
            database: Database,
            beautifySql: Boolean,
            indentSize: Int
        ): PostgreSqlFormatterExtra {
            return PostgreSqlFormatterExtra(database, beautifySql, indentSize)
        }
    }
}

/**
 * Configure a database based on values provided in the config
 * @param sqlDialect a function creating a dialect specific for the database being used, defaults to a PgSQL specific dialect
 * @param onDataSourceConfigured a function called with the [DataSource] instance
 */
public fun configureDatabase(
    sqlDialect: () -> SqlDialect = defaultPgSqlDialect,
    onDataSourceConfigured: (DataSource) -> Unit = {},
) {
    // Extraction and printConfig run once, on the first read just below.
    val sourceConfig: DataSourceConfig by lazy {
        config.extract<DataSourceConfig>().printConfig()
    }

    configureDatabase(
        sourceConfig.datasource.url,
        sourceConfig.datasource.username,
        sourceConfig.datasource.password,
        sqlDialect,
        onDataSourceConfigured
    )
}

/**
 * Configure a database with values
 * @param sqlDialect a function creating a dialect specific for the database being used, defaults to a PgSQL specific dialect
 * @param url The URL of the database
 * @param username The username
 * @param password The password
 * @param onDataSourceConfigured a function called with the [DataSource] instance
 */
fun configureDatabase(
    url: String,
    username: String,
    password: String,
    sqlDialect: () -> SqlDialect = defaultPgSqlDialect,
    onDataSourceConfigured: (DataSource) -> Unit = {}
) {
    // Every run of this block builds a new pool, so nothing from a failed run is reused.
    runUntilSuccess {
        val dataSource = HikariDataSource()

        with(dataSource) {
            jdbcUrl = url
            // Without `this.`, the parameters would shadow the pool properties of the same names.
            this.username = username
            this.password = password
        }

        try {
            // Runs before connect, so db is still unset here; if it throws, db is not assigned in this
            // run.
            onDataSourceConfigured(dataSource)

            db = Database.connect(
                dataSource,
                dialect = sqlDialect()
            )
        } catch (e: Exception) {
            // A failed run closes its pool, so retries don't leave connections and threads behind.
            dataSource.close()
            throw e
        }
    }
}

package io.github.norlezo.ktorm.support.postgresql

import org.ktorm.database.Database
import org.ktorm.support.postgresql.PostgreSqlFormatter

/**
 * Formats SQL for PostgreSQL; the default dialect of configureDatabase builds on it.
 */
open class PostgreSqlFormatterExtra(
    database: Database,
    beautifySql: Boolean,
    indentSize: Int
) : PostgreSqlFormatter(database, beautifySql, indentSize)

/*
 * Extends the id-keyed base table with a creation_timestamp datetime column, so subclasses get
 * both columns.
 */
package io.github.norlezo.ktorm.schema

import java.time.LocalDateTime
import org.ktorm.schema.Column
import org.ktorm.schema.datetime

abstract class TableTimestamped(
    tableName: String,
    alias: String? = null,
    schema: String? = null
) : TableIdentified(tableName, alias, schema) {
    val creation_timestamp: Column<LocalDateTime> = datetime("creation_timestamp")
}

/*
 * Base table with an int primary key column named id, read and written as Id.
 */
package io.github.norlezo.ktorm.schema

import io.github.norlezo.Id
import org.ktorm.schema.Column

abstract class TableIdentified(
    tableName: String,
    alias: String? = null,
    schema: String? = null
) : TableSimple(tableName, alias, schema) {
    val id: Column<Id> = id("id").primaryKey()
}

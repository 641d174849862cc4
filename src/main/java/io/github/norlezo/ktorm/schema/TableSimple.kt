/*
 * Base for Ktorm tables bound to no entity class, using Nothing.
 */
package io.github.norlezo.ktorm.schema

import org.ktorm.schema.Table

abstract class TableSimple(
    tableName: String,
    alias: String? = null,
    schema: String? = null
) : Table<Nothing>(tableName, alias, null, schema, Nothing::class)

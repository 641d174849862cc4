/*
 * Registers a named column on any Ktorm table with one of the custom Id or array SQL types.
 */
package io.github.norlezo.ktorm.schema

import io.github.norlezo.Id
import java.util.UUID
import org.ktorm.schema.BaseTable
import org.ktorm.schema.Column

fun BaseTable<*>.id(name: String): Column<Id> =
    registerColumn(name, IdSqlType)

fun BaseTable<*>.uuidArray(name: String): Column<Array<UUID>> =
    registerColumn(name, UUIDArraySqlType)

fun BaseTable<*>.idArray(name: String): Column<Array<Id>> =
    registerColumn(name, IdArraySqlType)

/*
 * Maps an Array<Id> to a SQL int[] column: writes send each Id's Int value, and reads unwrap the
 * JDBC array, rewrap its elements as Id and then free it.
 */
package io.github.norlezo.ktorm.schema

import io.github.norlezo.Id
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Types
import org.ktorm.schema.SqlType

object IdArraySqlType : SqlType<Array<Id>>(Types.ARRAY, "int[]") {
    override fun doSetParameter(ps: PreparedStatement, index: Int, parameter: Array<Id>) {
        ps.setObject(index, parameter.map { it.value }.toTypedArray())
    }

    override fun doGetResult(rs: ResultSet, index: Int): Array<Id>? {
        return rs.getArray(index)?.let { a ->
            try {
                // Null elements are dropped, so stored {1,NULL,3} reads as two Ids, 1 and 3.
                a.array?.let { it as Array<*> }?.mapNotNull { it as Int? }?.map { Id(it) }?.toTypedArray()
            } finally {
                a.free()
            }
        }
    }
}

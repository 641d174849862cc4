package io.github.norlezo.ktorm.schema

import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Types
import java.util.UUID
import org.ktorm.schema.SqlType

object UUIDArraySqlType : SqlType<Array<UUID>>(Types.OTHER, "uuid[]") {
    override fun doSetParameter(ps: PreparedStatement, index: Int, parameter: Array<UUID>) {
        ps.setObject(index, parameter)
    }

    override fun doGetResult(rs: ResultSet, index: Int): Array<UUID>? {
        return rs.getArray(index)?.let { a ->
            try {
                // Null elements are dropped, as in IdArraySqlType, so the returned array can be
                // shorter than the stored one.
                a.array?.let { it as Array<*> }?.mapNotNull { it as UUID? }?.toTypedArray()
            } finally {
                // The array is freed even when a cast throws.
                a.free()
            }
        }
    }
}

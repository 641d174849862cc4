package io.github.norlezo.ktorm.schema

import io.github.norlezo.Id
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Types
import org.ktorm.schema.SqlType

object IdSqlType : SqlType<Id>(Types.INTEGER, "int") {
    override fun doSetParameter(ps: PreparedStatement, index: Int, parameter: Id) {
        ps.setInt(index, parameter.value)
    }

    override fun doGetResult(rs: ResultSet, index: Int): Id {
        // getInt returns 0 for SQL NULL, but getResult checks wasNull, so a NULL column reads as
        // null.
        return Id(rs.getInt(index))
    }
}

/*
 * Holds the datasource URL, username and password that `configureDatabase` extracts from config.
 */
package io.github.norlezo.ktorm.database

internal data class DataSourceConfig(
    val datasource: DataSourceConnectionConfig,
) {
    data class DataSourceConnectionConfig(
        val url: String,
        val username: String,
        val password: String
    )
}

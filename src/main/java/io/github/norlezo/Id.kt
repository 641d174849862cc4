package io.github.norlezo

/**
 * The integer id of a row; a data class, so two ids with the same value are equal.
 */
data class Id(val value: Int)

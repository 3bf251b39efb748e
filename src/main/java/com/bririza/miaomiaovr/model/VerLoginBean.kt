/*
 * Immutable value holder with generated equals, hashCode, toString and copy.
 */
package com.bririza.miaomiaovr.model

data class VerLoginBean(
    val code: Int,
    val content: String,
    val exID: String,
    val id: Long,
    val phone: String
)

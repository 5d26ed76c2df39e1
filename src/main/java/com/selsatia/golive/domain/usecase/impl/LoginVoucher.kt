/*
 * Pairs a host with a voucherId in one immutable, content-compared value.
 */
package com.selsatia.golive.domain.usecase.impl

data class LoginVoucher(val host: String, val voucherId: String)

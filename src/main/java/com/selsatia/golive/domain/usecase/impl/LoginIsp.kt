/*
 * Wraps one host string in an immutable value compared by content.
 */
package com.selsatia.golive.domain.usecase.impl

data class LoginIsp(val host: String)

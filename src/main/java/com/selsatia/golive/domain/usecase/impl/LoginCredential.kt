/*
 * Pairs a user name with a password in one immutable value.
 */
package com.selsatia.golive.domain.usecase.impl

data class LoginCredential(val userName: String, val password: String)

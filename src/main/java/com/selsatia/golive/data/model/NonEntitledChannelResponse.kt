/*
 * Immutable pair of an id and a logo URL string, both non-null.
 */
package com.selsatia.golive.data.model

data class NonEntitledChannelResponse(val id: String, val logoUrl: String)

/*
 * Holds one search result page with its total hit count and EventItem list, and is Serializable
 * for Java serialization.
 */
package com.selsatia.golive.data.model.search

import com.selsatia.golive.model.EventItem

import java.io.Serializable

data class SearchResponse(
    var totalHits: Int,
    var results: List<EventItem>
) : Serializable {
    /**
     * Quotes both values, so results shows the list's own toString inside quotes.
     */
    override fun toString(): String {
        return "SearchResponse{" +
                "totalHits = '" + totalHits + '\''.toString() +
                ",results = '" + results + '\''.toString() +
                "}"
    }
}

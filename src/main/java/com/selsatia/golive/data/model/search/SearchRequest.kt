/*
 * Holds a mutable search query made of the text, a hit cap, a type string and a page number.
 */
package com.selsatia.golive.data.model.search

data class SearchRequest(
    var search: String,
    var limitSearchHitsTo: Int,
    var type: String,
    var pageNum: Int
) {
    /**
     * Quotes every value, numbers included, so pageNum 2 prints as pageNum = '2'.
     */
    override fun toString(): String {
        return "SearchRequest{" +
                "search = '" + search + '\''.toString() +
                ",limitSearchHitsTo = '" + limitSearchHitsTo + '\''.toString() +
                ",type = '" + type + '\''.toString() +
                ",pageNum = '" + pageNum + '\''.toString() +
                "}"
    }
}

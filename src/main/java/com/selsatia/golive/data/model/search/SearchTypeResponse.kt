/*
 * Maps search type strings to enum constants, where toString gives the string and getType reverses
 * it.
 */
package com.selsatia.golive.data.model.search

enum class SearchTypeResponse(val value: String) {
    VOD("vod-type"),
    SERIES("series-type"),
    EPG("epg-type");

    override fun toString(): String = value

    companion object {

        /**
         * Matching is exact, so "series-type" gives SERIES, while "Series-type" or an empty string
         * throws IllegalArgumentException.
         */
        fun getType(type: String): SearchTypeResponse = when (type) {
            EPG.toString() -> SearchTypeResponse.EPG
            VOD.toString() -> SearchTypeResponse.VOD
            SERIES.toString() -> SearchTypeResponse.SERIES
            else -> throw IllegalArgumentException("Unknown type = $type")
        }
    }
}

/*
 * Holds a series' id, title, optional rating, genres and categories text, and its seasons.
 */
package com.selsatia.golive.model.vod

data class TvSeries(val id: String,
                    val title: String,
                    val rating: String?,
                    val genres: String?,
                    val categories: String?,
                    val seasons: ArrayList<TvSeriesSeason>)

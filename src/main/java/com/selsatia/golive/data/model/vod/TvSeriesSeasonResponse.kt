/*
 * Holds the details of one season of a series. As a data class, its equality, hashCode and copy
 * come from all twelve constructor properties.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover

import java.util.ArrayList

/**
 * Only seriesTitle, seasonNumber (kept as text) and title are non-null; every other field may be
 * null.
 */
data class TvSeriesSeasonResponse(var seriesTitle: String,
                                  var seasonNumber: String,
                                  var title: String,
                                  var description: String?,
                                  var cast: String?,
                                  var director: String?,
                                  var producer: String?,
                                  var releaseDate: String?,
                                  var writer: String?,
                                  var country: String?,
                                  var covers: ArrayList<Cover>?,
                                  var totalEpisodes: Int?)

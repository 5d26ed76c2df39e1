/*
 * Bundles one search request: query text, page number and size, list type, and a cache-clearing
 * flag.
 */
package com.selsatia.golive.model

import com.selsatia.golive.ui.fragment.search.SearchListType

data class Search(val searchText: String,
                  val pageNumber:Int,
                  val itemsPerPage:Int,
                  val type:SearchListType,
                  val isCleanCache: Boolean)

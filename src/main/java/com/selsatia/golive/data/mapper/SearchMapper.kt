/*
 * Copies a Search into a SearchRequest field by field, turning the type into its toString form.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.search.SearchRequest
import com.selsatia.golive.model.Search

class SearchMapper : Mapper<Search, SearchRequest> {

    override fun map(inputModel: Search): SearchRequest {
        return SearchRequest(
            inputModel.searchText,
            inputModel.itemsPerPage,
            inputModel.type.toString(),
            inputModel.pageNumber
        )
    }
}

/*
 * Copies a TvSeriesCategory's id, name, series and series count into a VodCategoryResponse
 * unchanged, in that order, with no checks or defaults.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.TvSeriesCategory
import com.selsatia.golive.data.model.vod.VodCategoryResponse

class SeriesCategoryResponseMapper : Mapper<TvSeriesCategory, VodCategoryResponse> {

    override fun map(inputModel: TvSeriesCategory): VodCategoryResponse {
        return VodCategoryResponse(
            inputModel.id,
            inputModel.name,
            inputModel.series,
            inputModel.seriesCount
        )
    }
}

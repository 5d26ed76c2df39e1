/*
 * Maps a category response into a Category by copying its id, name and vod count. Each shortcut
 * response is converted through one VodShortcutMapper instance that this mapper holds and reuses
 * for every category it maps.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.VodCategoryResponse
import com.selsatia.golive.data.model.vod.VodShortcutResponse
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.model.vod.VodShortcut

class VodCategoryMapper : Mapper<VodCategoryResponse, Category> {

    private val vodShortcutMapper = VodShortcutMapper()

    override fun map(inputModel: VodCategoryResponse): Category = Category(
        inputModel.id,
        inputModel.name,
        mapVodShortcuts(inputModel.vods),
        inputModel.vodCount
    )

    private fun mapVodShortcuts(vodShortcutsResponse: ArrayList<VodShortcutResponse>): ArrayList<VodShortcut> {
        // The list is pre-sized to the input size, and the output keeps the input order.
        val vodShortcuts = ArrayList<VodShortcut>(vodShortcutsResponse.size)
        vodShortcutsResponse.forEach {
            vodShortcuts.add(vodShortcutMapper.map(it))
        }
        return vodShortcuts
    }
}

/*
 * Maps a vod shortcut response to a VodShortcut by keeping its id and title and choosing one
 * cover. A cover flagged as selected wins, then the first cover; a null or empty list gives a
 * placeholder sized 1280x1920.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.VodShortcutResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.VodShortcut

class VodShortcutMapper : Mapper<VodShortcutResponse, VodShortcut> {

    override fun map(inputModel: VodShortcutResponse): VodShortcut =
        VodShortcut(inputModel.id, inputModel.title, selectCover(inputModel.covers))


    private fun selectCover(coversList: ArrayList<Cover>?): Cover {
        if (coversList == null) {
            return Cover("id", "uri", Cover.Resolution(1280, 1920))
        }

        coversList.forEach {
            if (it.isSelected) {
                return it
            }
        }

        return if (coversList.isNotEmpty()) coversList[0] else Cover(
            "id",
            "uri",
            Cover.Resolution(1280, 1920)
        )
    }
}

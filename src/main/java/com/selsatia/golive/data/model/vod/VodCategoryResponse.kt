/*
 * Mutable holder for a category. The empty constructor keeps the defaults, and the other sets all
 * four fields.
 */
package com.selsatia.golive.data.model.vod

import java.util.ArrayList

class VodCategoryResponse {

    var id: String = ""
    var name: String = ""
    var vods: ArrayList<VodShortcutResponse> = ArrayList(0)
    /**
     * Stored apart from vods, so it need not match vods.size.
     */
    var vodCount: Int = 0

    constructor()

    constructor(id: String, name: String, vods: ArrayList<VodShortcutResponse>, vodCount: Int) {
        this.id = id
        this.name = name
        this.vods = vods
        this.vodCount = vodCount
    }
}

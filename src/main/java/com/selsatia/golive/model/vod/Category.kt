/*
 * Holds a category's id, name and list of VodShortcut items; vodCount is stored separately and is
 * never derived from vods.size.
 */
package com.selsatia.golive.model.vod

class Category {

    var id: String = ""

    var name: String = ""

    var vods: ArrayList<VodShortcut> = ArrayList(0)

    var vodCount: Int = 0

    constructor()

    constructor(id: String, name: String, vods: ArrayList<VodShortcut>, vodCount: Int) {
        this.id = id
        this.name = name
        this.vods = vods
        this.vodCount = vodCount
    }

}

/*
 * Carries a short summary of one title: its id, its title and its covers.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover

import java.util.ArrayList

/**
 * The no-argument constructor starts with empty strings and an empty list, so the properties are
 * never null.
 */
class VodShortcutResponse() {
    var id: String = ""
    var title: String = ""
    var covers: ArrayList<Cover> = ArrayList(0)

    constructor(id: String, title: String, covers: ArrayList<Cover>) : this() {
        this.id = id
        this.title = title
        this.covers = covers
    }
}

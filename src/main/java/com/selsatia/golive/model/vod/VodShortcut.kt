/*
 * Holds a VOD item's id, title and cover, with empty defaults and Cover.STUB_COVER.
 */
package com.selsatia.golive.model.vod

class VodShortcut(
    var id: String = "",
    var title: String = "",
    var cover: Cover = Cover.STUB_COVER,
)

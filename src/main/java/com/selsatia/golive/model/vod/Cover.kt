/*
 * Describes a cover image by id, URI and pixel resolution, with stub values as defaults. The id,
 * uri and resolution properties can only be set through the constructor, while Resolution's fields
 * stay public and mutable.
 */
package com.selsatia.golive.model.vod

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Cover : Serializable {
    companion object {
        const val NO_SIZE = -1

        const val STUB_ID = "id"
        const val STUB_URI = "uri"
        const val STUB_V_HEIGHT = 1920
        const val STUB_V_WIDTH = 1280
        const val STUB_H_HEIGHT = 1080
        const val STUB_H_WIDTH = 1920

        /**
         * Both stubs use the vertical size, 1280 wide by 1920 high; STUB_COVER gets its own
         * Resolution, separate from STUB_RESOLUTION.
         */
        val STUB_COVER = Cover(STUB_ID, STUB_URI, Resolution(STUB_V_WIDTH, STUB_V_HEIGHT))
        val STUB_RESOLUTION = Resolution(STUB_V_WIDTH, STUB_V_HEIGHT)
    }

    var id: String = "id"
        private set
    var uri: String = "uri"
        private set
    /**
     * Covers built with the no-arg constructor all share the one STUB_RESOLUTION instance.
     */
    var resolution: Resolution = STUB_RESOLUTION
        private set

    /**
     * Filled from the JSON key "selected"; otherwise stays false.
     */
    @SerializedName("selected")
    val isSelected: Boolean = false

    constructor()

    constructor(id: String, uri: String, resolution: Resolution) {
        this.id = id
        this.uri = uri
        this.resolution = resolution
    }

    class Resolution : Serializable {
        /**
         * Exposed as a plain public Java field, without getter or setter.
         */
        @JvmField
        var width: Int = 0

        @JvmField
        var height: Int = 0

        constructor()

        constructor(width: Int, height: Int) {
            this.width = width
            this.height = height
        }
    }
}

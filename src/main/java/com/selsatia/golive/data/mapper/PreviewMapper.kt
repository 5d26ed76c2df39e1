/*
 * Extracts a thumbnail's URL as a string, empty when missing.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.model.Thumb

class PreviewMapper : Mapper<Thumb, String> {

    override fun map(inputModel: Thumb): String {
        return inputModel.url ?: ""
    }
}

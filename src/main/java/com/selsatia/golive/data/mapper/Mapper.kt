package com.selsatia.golive.data.mapper

/**
 * Single-method conversion contract that every mapper in this package implements.
 */
interface Mapper<InputType, OutputType> {
    /**
     * Convert data from proper domain object/model.
     * @param inputModel data which needs to be mapped to a proper model.
     * @return OutputType mapped object.
     */
    fun map(inputModel: InputType): OutputType
}

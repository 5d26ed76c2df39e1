package com.selsatia.golive.utils.rxutil

/**
 * Holds a value that may be null, for streams (an RxJava 2 Single cannot emit null).
 */
data class Optional<T>(val value: T?)

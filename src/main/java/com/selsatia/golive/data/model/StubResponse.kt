/*
 * Declares a class with no properties or methods, so its instances carry no data.
 */
package com.selsatia.golive.data.model

class StubResponse

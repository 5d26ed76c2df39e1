package com.selsatia.golive.data.model

import java.util.Arrays
import java.util.Date

/**
 * Object that holds offline license data required to renew offline license.
 */
class OfflineLicense {
    //unique identifier of the asset
    var contentId: String? = null

    //byte[] required to renew license
    var offlineKeySetId: ByteArray? = null

    //License expiration date
    var licenseExpiration: Date? = null
        /**
         * Settable only through setLicenseExpiration; stays null until that is called.
         */
        private set

    /**
     * Takes epoch milliseconds; for example, 0 gives the epoch start.
     */
    fun setLicenseExpiration(expirationMillis: Long) {
        licenseExpiration = Date(expirationMillis)
    }

    /**
     * Arrays.toString lists the key-set bytes, or prints null, instead of the array's identity
     * hash.
     */
    override fun toString(): String {
        return ("OfflineLicense{"
                + "contentId='" + contentId + '\''.toString()
                + ", offlineKeySetId=" + Arrays.toString(offlineKeySetId)
                + ", licenseExpiration=" + licenseExpiration
                + '}'.toString())
    }
}

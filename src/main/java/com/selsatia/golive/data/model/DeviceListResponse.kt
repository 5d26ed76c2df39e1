/*
 * Response holding the service devices together with the allowed device limit.
 */
package com.selsatia.golive.data.model

import com.selsatia.golive.model.ServiceDevice

data class DeviceListResponse(val deviceList: ArrayList<ServiceDevice>,
                              val deviceLimit: Int)

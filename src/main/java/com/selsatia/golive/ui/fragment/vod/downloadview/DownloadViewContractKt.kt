/*
 * Declares ten distinct Int codes, 1 to 10, for download UI states. @file:JvmName names the Java
 * class that holds them, so Java callers reach them as static fields of DownloadViewContractKt.
 */
@file:JvmName("DownloadViewContractKt")

package com.selsatia.golive.ui.fragment.vod.downloadview

const val D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD = 1

const val D2G_UI_STATE_PREPARING_DOWNLOAD = 2

const val D2G_UI_STATE_DOWNLOAD_PROGRESS = 3

const val D2G_UI_STATE_DOWNLOAD_PAUSE = 4

const val D2G_UI_STATE_DOWNLOAD_COMPLETED = 5

const val D2G_UI_STATE_PREPARE_FOR_DOWNLOAD = 6

const val D2G_UI_STATE_DOWNLOAD_EXPIRED = 7

const val D2G_UI_STATE_UPDATING_LICENSE = 8

const val D2G_UI_STATE_DOWNLOAD_EXPIRED_UNAUTHORIZED = 9

const val D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE = 10

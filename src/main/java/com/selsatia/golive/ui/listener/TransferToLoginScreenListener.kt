/*
 * Callback for moving the user to the login screen.
 */
package com.selsatia.golive.ui.listener

interface TransferToLoginScreenListener {
    fun transferToLoginScreen()
}

/*
 * Reply to a device removal, holding only the server's nullable message.
 */
package com.talnenia.connect.devicelock.model

data class RespRemoveDevice(val message: String?)

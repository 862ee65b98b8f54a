/*
 * Reply to a device-limit update; only a nullable message is read.
 */
package com.talnenia.connect.devicelock.model

data class RespUpdateDeviceLimit(val message: String?)

/*
 * Declares no fields, so nothing of a device registration reply is kept.
 */
package com.talnenia.connect.model.profile

class RespMultipleOrgDevice

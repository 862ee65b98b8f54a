/*
 * Holds the server's reply message after an event is created.
 */
package com.talnenia.connect.admin.model.event

data class RespEventCreate(val message: String?)

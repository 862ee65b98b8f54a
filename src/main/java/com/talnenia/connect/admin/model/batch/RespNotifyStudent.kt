/*
 * A server reply that carries nothing but an optional message.
 */
package com.talnenia.connect.admin.model.batch

data class RespNotifyStudent(val message: String?)

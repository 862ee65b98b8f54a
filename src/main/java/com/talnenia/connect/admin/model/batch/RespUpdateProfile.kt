/*
 * Holds the server's reply message after a student's profile is edited.
 */
package com.talnenia.connect.admin.model.batch

data class RespUpdateProfile(val message: String?)

/*
 * Holds the server's reply message after an admin sets users' passwords.
 */
package com.talnenia.connect.admin.model.batch

data class RespChangeStudentPassword(val message: String?)

/*
 * Holds the server's only reply to an Excel file upload: a message.
 */
package com.talnenia.connect.admin.model.batch

data class RespExcelUpload(val message: String?)

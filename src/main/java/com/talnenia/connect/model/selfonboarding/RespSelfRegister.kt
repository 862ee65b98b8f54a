/*
 * Reply of selfRegisterStudent and registerNewUserViaEmail, holding only a message.
 */
package com.talnenia.connect.model.selfonboarding

data class RespSelfRegister(val message: String?)

/*
 * One named right from fetchUserRights; a null status is neither on nor off.
 */
package com.talnenia.connect.model.userrights

data class RightItem(val name: String?, val status: Boolean?)

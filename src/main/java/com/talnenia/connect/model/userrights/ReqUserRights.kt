/*
 * Body of fetchUserRights; all three fields are always sent, role defaulting to 0.
 */
package com.talnenia.connect.model.userrights

data class ReqUserRights(var orgId: String = "", var platform: String = "", var role: Int = 0)

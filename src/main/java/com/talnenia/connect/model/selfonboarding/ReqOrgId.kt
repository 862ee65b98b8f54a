/*
 * Body of fetchOrgFromPkg and fetchOrgFromPkgV2; both non-null fields are always written.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqOrgId(var size: String = "", var pkgId: String = "")

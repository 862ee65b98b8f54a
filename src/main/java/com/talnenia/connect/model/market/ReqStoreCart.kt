package com.talnenia.connect.model.market

/** Products to put in the user's cart at an organisation. */
data class ReqStoreCart(var orgId: String = "", var products: List<String> = emptyList())

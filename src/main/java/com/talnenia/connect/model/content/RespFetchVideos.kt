package com.talnenia.connect.model.content

/** A video class shown to a batch, with how many sections and lectures it holds. */
data class RespFetchVideos(val _id: String? = null, val name: String? = null, val sections: Int? = null, val lectures: Int? = null)

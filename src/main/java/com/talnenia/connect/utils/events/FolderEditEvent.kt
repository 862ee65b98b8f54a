package com.talnenia.connect.utils.events

import com.talnenia.connect.model.content.RespBatchWiseContent

/** Edit this content folder. */
class FolderEditEvent(val folder: RespBatchWiseContent)

package com.talnenia.connect.utils.events

/** Upload the picked file; whether students may download it. */
class FileUploadEvent(val isDownloadable: Boolean)

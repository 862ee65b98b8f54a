package com.talnenia.connect.utils.events

/** Pick a document to upload. */
class FileEvent

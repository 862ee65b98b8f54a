package com.talnenia.connect.utils.events

/** Delete the item with this id (a folder, a file or a section, whichever screen is showing). */
class FolderDeleteEvent(val folderID: String)

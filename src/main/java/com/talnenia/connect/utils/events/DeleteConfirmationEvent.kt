package com.talnenia.connect.utils.events

/** The user confirmed deleting the item with this id; requestCode tells which list asked. */
class DeleteConfirmationEvent(val id: String, val requestCode: Int, val stringFlag: String = "")

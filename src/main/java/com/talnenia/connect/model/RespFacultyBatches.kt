package com.talnenia.connect.model

/** A batch a faculty member teaches; `users` are its members' ids. */
data class RespFacultyBatches(val id: String?, val name: String?, val users: List<String>?)

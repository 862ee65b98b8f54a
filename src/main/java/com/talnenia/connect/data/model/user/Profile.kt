package com.talnenia.connect.data.model.user

data class Profile(val name: String?, val phone: String?, val email: String?, val extras: Extras)

package com.talnenia.connect.data.model.user

class ReqCompleteUserProfile

package com.talnenia.connect.admin.model.batch

class ReqAddStudent

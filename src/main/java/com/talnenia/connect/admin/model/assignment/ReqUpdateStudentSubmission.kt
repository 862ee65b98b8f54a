package com.talnenia.connect.admin.model.assignment

class ReqUpdateStudentSubmission

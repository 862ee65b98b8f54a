package com.talnenia.connect.model.marketplace

class RespPackageDetails

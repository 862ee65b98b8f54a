package com.talnenia.connect.model.marketplace

class RespApplyCouponCode

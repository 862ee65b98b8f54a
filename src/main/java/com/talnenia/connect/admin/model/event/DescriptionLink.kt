package com.talnenia.connect.admin.model.event

class DescriptionLink

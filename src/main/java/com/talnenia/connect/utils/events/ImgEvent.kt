package com.talnenia.connect.utils.events

/** Pick an image to upload. */
class ImgEvent

/*
 * Study material shapes. Videos and written items share a nullable _id and title; a video has a
 * url and a written item has a body. Either list may be null.
 */
package com.talnenia.connect.data.model.practice

/** The reference material of a sub-topic: its videos and its written contents. */
data class ContentVideos(val videos: List<VideoItem>?, val contents: List<ContentItem>?)

data class VideoItem(val _id: String?, val title: String?, val url: String?)

data class ContentItem(val _id: String?, val title: String?, val body: String?)

/** The sub-topics of a chapter (DashBoardViewModel.getSubtopicListData; no screen reads it yet). */
class SubtopicsData

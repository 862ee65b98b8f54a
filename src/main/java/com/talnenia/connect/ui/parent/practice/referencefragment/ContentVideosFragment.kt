/*
 * Fills each row of a reference list with one video taken from the videos part of the fetched
 * ContentVideos, showing its title and link and opening the video on tap.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.VideoItem

/** The videos of the sub-topic in the "subtopic" argument; a row opens its video. */
class ContentVideosFragment : ReferenceListFragment<VideoItem>() {
    override fun items(data: ContentVideos) = data.videos

    override fun bind(row: View, item: VideoItem) {
        row.findViewById<TextView>(R.id.tvReferenceTitle).text = item.title
        // The body line shows the raw URL text rather than a description.
        row.findViewById<TextView>(R.id.tvReferenceBody).text = item.url
        // The URL goes out as an ACTION_VIEW intent, so the video opens in whichever installed app
        // handles that link.
        row.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url))) }
    }
}

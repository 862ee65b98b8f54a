/*
 * Fills each row of a reference list with one written content item: the items come from the
 * contents part of the fetched ContentVideos, and each row shows a title and a body rendered from
 * HTML.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.connect.talnenia.R
import com.talnenia.connect.data.model.practice.ContentItem
import com.talnenia.connect.data.model.practice.ContentVideos

/** The written contents of the sub-topic in the "subtopic" argument. */
class ContentFragment : ReferenceListFragment<ContentItem>() {
    override fun items(data: ContentVideos) = data.contents

    override fun bind(row: View, item: ContentItem) {
        row.findViewById<TextView>(R.id.tvReferenceTitle).text = item.title
        // A null body becomes empty text; legacy mode puts blank lines between block elements such
        // as paragraphs.
        row.findViewById<TextView>(R.id.tvReferenceBody).text =
            HtmlCompat.fromHtml(item.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

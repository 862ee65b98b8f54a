// Stand-in for es.voghdev.pdfviewpager:library (not served by the registry): a pager over a local PDF.
package es.voghdev.pdfviewpager.library

import android.content.Context
import androidx.viewpager.widget.ViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter

open class PDFViewPager(context: Context, path: String?) : ViewPager(context) {
    init {
        if (path != null) adapter = PDFPagerAdapter(context, path)
    }
}

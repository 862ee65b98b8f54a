// Stand-in for com.github.islamkhsh:CardSlider (not served by the registry): the card slider view,
// here a plain container; the app only binds it as a view.
package com.github.islamkhsh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CardSliderViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

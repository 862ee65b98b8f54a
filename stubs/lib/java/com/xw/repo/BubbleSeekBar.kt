// Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar, not served by the registry): the app only imports
// the class, so it is a plain SeekBar.
package com.xw.repo

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class BubbleSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs)

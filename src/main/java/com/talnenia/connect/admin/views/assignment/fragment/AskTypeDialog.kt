/*
 * Asks the user to choose between an image and a file in a small dialog, and reports the choice by
 * posting ImgEvent or FileEvent to the default EventBus. Any subscriber registered there reacts,
 * and this class returns nothing. Either button closes the dialog, and cancelling it posts
 * nothing.
 */
package com.talnenia.connect.admin.views.assignment.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import com.connect.talnenia.R
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent

import org.greenrobot.eventbus.EventBus

class AskTypeDialog {

    fun showDialog(activity: Context) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.ask_try_dialog)
        // Clears the window's default background, so only what the layout draws is visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        val btImg: TextView = dialog.findViewById(R.id.btImg)
        val btFile: TextView = dialog.findViewById(R.id.btFile)

        btImg.setOnClickListener {
            EventBus.getDefault().post(ImgEvent())
            dialog.dismiss()
        }
        btFile.setOnClickListener {
            EventBus.getDefault().post(FileEvent())
            dialog.dismiss()
        }
    }

}

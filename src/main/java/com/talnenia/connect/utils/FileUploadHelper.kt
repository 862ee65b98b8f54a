package com.talnenia.connect.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment

/** A sheet asking whether to upload an image or a document (up to [KEY_MAX_SIZE] MB). */
class FileUploadHelper : RoundedBottomSheetDialogFragment() {

    interface FileUploadSelectorListener {
        fun onImageSelected()
        fun onFileSelected()
    }

    private var listener: FileUploadSelectorListener? = null

    fun setFileSelectorListener(listener: FileUploadSelectorListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_file_upload_helper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString(KEY_TITLE)?.let { view.findViewById<TextView>(R.id.tvUploadTitle).text = it }
        view.findViewById<TextView>(R.id.tvUploadLimit).text = "Up to ${arguments?.getInt(KEY_MAX_SIZE)} MB"
        view.findViewById<View>(R.id.llUploadImage).setOnClickListener { listener?.onImageSelected() }
        view.findViewById<View>(R.id.llUploadFile).setOnClickListener { listener?.onFileSelected() }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_MAX_SIZE = "max size"

        fun newInstance(title: String?, maxSizeMb: Int): FileUploadHelper = FileUploadHelper().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putInt(KEY_MAX_SIZE, maxSizeMb)
            }
        }
    }
}

/*
 * Bottom sheet for admin content upload with two modes chosen by an integer argument. Selector
 * mode lets the user pick a file or an image; file-view mode shows the picked file's name and an
 * upload button. newInstance stores the mode and name in the arguments, onCreate reads them, and
 * onViewCreated toggles the two sections before wiring listeners. Each action is reported as an
 * EventBus event (FileEvent, ImgEvent or FileUploadEvent) and then dismisses the sheet, so the
 * host reacts through its subscribers.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.FileUploadEvent
import com.talnenia.connect.utils.events.ImgEvent

import org.greenrobot.eventbus.EventBus

class ContentUploadBottomSheet : RoundedBottomSheetDialogFragment() {
    lateinit var layoutView: View

    /**
     * The value -1 means no mode was supplied. In that case neither branch in onViewCreated runs,
     * and both sections keep the visibility set in the layout.
     */
    private var sheetType: Int = -1
    private var fileName = ""
    /**
     * Mirrors the downloadable switch and is read only when upload is tapped, so the event carries
     * the switch state at that moment.
     */
    private var isDownloadable = false

    companion object {
        const val KEY_SHEET_TYPE = "sheet type"
        const val KEY_FILE_NAME = "filename"
        const val SHEET_TYPE_SELECTOR = 0
        const val SHEET_TYPE_FILE_VIEW = 1
        /**
         * Arguments survive fragment re-creation, unlike constructor fields, which is why the mode
         * and the name travel in the Bundle.
         */
        fun newInstance(sheetType: Int, fileName: String): ContentUploadBottomSheet {
            val fragment = ContentUploadBottomSheet()
            val args = Bundle()
            args.putInt(KEY_SHEET_TYPE, sheetType)
            args.putString(KEY_FILE_NAME, fileName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Kept in a lateinit field so that setupListners and the mode toggling can look up views.
        // Both must run after this assignment.
        layoutView =
            inflater.inflate(R.layout.bottomsheet_content_admin, container, false)
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (sheetType) {
            SHEET_TYPE_SELECTOR -> {
                layoutView.findViewById<LinearLayout>(R.id.ll_upload_type_selector)
                    .visibility = View.VISIBLE
                layoutView.findViewById<LinearLayout>(R.id.ll_uploadFile).visibility = View.GONE
            }

            SHEET_TYPE_FILE_VIEW -> {
                layoutView.findViewById<LinearLayout>(R.id.ll_uploadFile).visibility = View.VISIBLE
                layoutView.findViewById<LinearLayout>(R.id.ll_upload_type_selector)
                    .visibility = View.GONE
                layoutView.findViewById<TextView>(R.id.tvContentName).text = fileName

                // The check is case-sensitive on the last four characters: "notes.pdf" and
                // "NOTES.PDF" show the downloadable option, but "notes.Pdf" does not.
                val isPdf = fileName.takeLast(4) == ".pdf" || fileName.takeLast(4) == ".PDF"
                layoutView.findViewById<LinearLayout>(R.id.llDownloadable).visibility = if (isPdf) View.VISIBLE else View.GONE

            }
        }
        setupListners()
    }

    private fun setupListners() {
        layoutView.findViewById<MaterialButton>(R.id.tvButtonCancelAdminConent).setOnClickListener {
            dismiss()
        }

        layoutView.findViewById<MaterialButton>(R.id.tvButtonUploadAdminConent).setOnClickListener {
            EventBus.getDefault().post(FileUploadEvent(isDownloadable))
            dismiss()
        }
        layoutView.findViewById<ImageView>(R.id.ivContentUploadIFile).setOnClickListener {
            EventBus.getDefault().post(FileEvent())
            dismiss()
        }
        layoutView.findViewById<ImageView>(R.id.ivContentUploadImage).setOnClickListener {
            EventBus.getDefault().post(ImgEvent())
            dismiss()
        }

        // Set listener to dynamically update isDownloadable
        layoutView.findViewById<SwitchCompat>(R.id.switch_downloadable_content).setOnCheckedChangeListener { _, isChecked ->
            isDownloadable = isChecked
        }
    }

    /**
     * The file name is read only in file-view mode, so in selector mode it stays an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sheetType = it.getInt(KEY_SHEET_TYPE, -1)
            if (sheetType == SHEET_TYPE_FILE_VIEW) {
                fileName = it.getString(KEY_FILE_NAME, "")
            }
        }
    }
}

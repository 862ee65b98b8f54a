/*
 * Bottom sheet asking the user to confirm a delete, where the integer flag passed in picks what
 * the Delete button does. Cancel always posts AdminDeleteEvent(false). Delete either posts an
 * EventBus event or calls the student profile interface held on BatchStudentProfileActivity, and
 * then dismisses the sheet. The flag is written to the saved state and read back, so a recreated
 * sheet keeps its action.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.QuizDeleteEvent
import kotlinx.android.synthetic.main.fragment_admin_delete_confirmation.*
import org.greenrobot.eventbus.EventBus

class DeleteConfirmationFragment(
    var flag: Int,
) : RoundedBottomSheetDialogFragment() {
    /**
     * No-arg constructor used when the fragment is recreated; it starts flag at 0, so onCreate
     * must restore the saved value.
     */
    constructor() : this(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { flag = it.getInt("flag") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("flag", flag)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnCancel.setOnClickListener {
            EventBus.getDefault().post(AdminDeleteEvent(false))
            dismiss()
        }

        // Flags 1 and 4 both post AdminDeleteEvent(true), 2 posts QuizDeleteEvent(true) and 3
        // calls onDeleteStudent directly; any other value, such as the default 0, does nothing and
        // leaves the sheet open.
        btnDelete.setOnClickListener {
            if (flag == 1){
                EventBus.getDefault().post(AdminDeleteEvent(true))
                dismiss()
            } else if (flag == 2){
                EventBus.getDefault().post(QuizDeleteEvent(true))
                dismiss()
            } else if (flag == 3){
                BatchStudentProfileActivity.studentProfileInterface.onDeleteStudent()
                dismiss()
            } else if (flag == 4){
                EventBus.getDefault().post(AdminDeleteEvent(true))
                dismiss()
            }
        }

    }
}

/*
 * Bottom sheet that collects a new password twice, plus a notify flag, and passes them to the
 * student profile screen. The change button reads both fields and the checkbox. When both fields
 * are non-blank and equal, it calls onChangePassword on the static
 * BatchStudentProfileActivity.studentProfileInterface and closes. A mismatch shows a toast, and
 * each blank field gets an inline error. The sheet itself sends nothing.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

class ChangePaswordBottomFragment : RoundedBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { dismiss() }

        requireView().findViewById<MaterialButton>(R.id.btnChange)
            .setOnClickListener {
                val pass = requireView().findViewById<TextInputEditText>(R.id.etNewPass).text.toString()
                val confirmPass = requireView().findViewById<TextInputEditText>(R.id.etConfirmPass).text.toString()
                val isSendNotif = requireView().findViewById<MaterialCheckBox>(R.id.cbSendNotif).isChecked
                // isNotBlank treats whitespace-only input as empty, but the comparison and the
                // value passed on use the raw text, so "abc " does not match "abc".
                if (pass.isNotBlank() && confirmPass.isNotBlank()){
                    if(pass == confirmPass){
                        // This relies on the activity's static studentProfileInterface already
                        // being set when the sheet is used.
                        BatchStudentProfileActivity.studentProfileInterface.onChangePassword(pass,isSendNotif)
                        dismiss()
                    }else{
                        Toast.makeText(context, "The passwords should match", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    // The two checks are independent, so one click can flag both empty fields.
                    if (pass.isBlank()) {
                        requireView().findViewById<TextInputEditText>(R.id.etNewPass)
                            .error = "Enter password"
                    }
                    if (confirmPass.isBlank()) {
                        requireView().findViewById<TextInputEditText>(R.id.etConfirmPass)
                            .error = "Enter password"
                    }
                }
            }
    }
}

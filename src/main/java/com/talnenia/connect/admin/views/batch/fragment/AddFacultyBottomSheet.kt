/*
 * Shows a rounded bottom sheet that collects a faculty member's name, phone and password for one
 * batch and submits them through the injected BatchViewModel. newInstance stores the batch id in
 * the arguments, and onCreate reads it back. onViewCreated wires the add button and subscribes to
 * the view model's response and error streams. A click reads the three fields, and registerFaculty
 * flags each blank one, sending the request only when all three are filled. A non-null response
 * shows a toast, notifies any callback set through setDismissCallback, then closes the sheet.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ExtrasFaculty
import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class AddFacultyBottomSheet : RoundedBottomSheetDialogFragment(){

    /**
     * Passing the id through arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment.
     */
    companion object{
        @JvmStatic
        fun newInstance(batchId: String): AddFacultyBottomSheet {
            val sheet = AddFacultyBottomSheet()
            val args = Bundle()
            args.putString("batch_id", batchId)
            sheet.arguments = args
            return sheet
        }
    }


    /**
     * Stays null if the sheet was created without newInstance.
     */
    private var batchId: String? = null

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            batchId = it.getString("batch_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater ,
        container: ViewGroup? ,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_add_faculty_bottom_sheet ,container ,false)
    }

    override fun onViewCreated(view: View , savedInstanceState: Bundle?) {
        super.onViewCreated(view , savedInstanceState)

        view?.findViewById<MaterialButton>(R.id.btnAddFaculty)?.setOnClickListener {
            val facName = view?.findViewById<TextInputEditText>(R.id.etFacultyName)?.text.toString()
            val facPhone = view?.findViewById<TextInputEditText>(R.id.etFacultyPhone)?.text.toString()
            val facPass = view?.findViewById<TextInputEditText>(R.id.etFacPassword)?.text.toString()
            registerFaculty(facName , facPhone , facPass)
        }

        // The fragment is the lifecycle owner of this observer. Null values are skipped, so only a
        // non-null response closes the sheet.
        batchViewModel.addStudentResponse.observe(this){ data->
            data?.let {
                Toast.makeText(requireContext() , "Faculty added successfully" , Toast.LENGTH_SHORT).show()
                dismissCallBack?.onDismiss()
                dismiss()

            }
        }

        // Errors are shown through Utils while the sheet stays open so the user can retry.
        batchViewModel.batchError().observe(this){
            utils.showError(it)
        }
    }

    private fun registerFaculty(facName: String , facPhone: String , facPass: String){
        // Each blank field gets its own error so all problems show at once; isBlank also treats
        // whitespace-only input as blank.
        if(facName.isBlank()) view?.findViewById<TextInputEditText>(R.id.etFacultyName)?.error = "Invalid Name"
        if(facPhone.isBlank()) view?.findViewById<TextInputEditText>(R.id.etFacultyPhone)?.error = "Invalid Phone"
        if(facPass.isBlank()) view?.findViewById<TextInputEditText>(R.id.etFacPassword)?.error = "Invalid Password"

        if(!facName.isBlank() && !facPhone.isBlank() && !facPass.isBlank()){
            val organisationId = Prefs.getString("my_organization" ,"")!!
            val extras = ExtrasFaculty(null, null, null, null, null, null, null, null)
            // Arguments are positional, so their order must match the ReqAddFaculty constructor;
            // batchId!! throws unless the sheet was built through newInstance.
            val req = ReqAddFaculty(
                batchId!!  ,
                extras,
                facName,
                organisationId ,
                "Student" ,
                facPass,
                facPhone,
                3,
                "123")
            batchViewModel.addFaculty(req)
        }
    }


    /**
     * Optional; when unset, the sheet still closes after a successful add but notifies no one.
     */
    private var dismissCallBack: SheetDismissCallBack? = null

    fun setDismissCallback(callBack: SheetDismissCallBack){
        dismissCallBack = callBack
    }

    /**
     * Implemented by the host to learn that a faculty was added, just before the sheet dismisses
     * itself.
     */
    interface SheetDismissCallBack{
        fun onDismiss()
    }
}

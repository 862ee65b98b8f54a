/*
 * Lists the students of one batch who can be picked for fee setup, and opens installment creation
 * for that batch. onCreate reads the batch id from the intent, asks BatchViewModel to fetch that
 * batch's students and observes its studentsInBatch LiveData. A non-empty result replaces
 * studentsList with the users whose last membership entry for the stored organisation is active
 * and not self-registered. That list drives the header count and the RecyclerView, or the
 * empty-state view when no student passes. The search field only hides the keyboard on the search
 * action.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.adapter.StudentsAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel

import kotlinx.android.synthetic.main.activity_batch_students.*
import org.koin.android.ext.android.inject

class BatchStudentsActivity : AppCompatActivity() {
    private val batchViewModel : BatchViewModel by inject()
    /**
     * Stays empty when the intent has no batchID extra, and is still sent to the fetch and passed
     * to the adapter and the installment screen.
     */
    private var batchId = ""
    private val studentsList = ArrayList<RespStudentsInBatch.User>()
    private var filteredList = ArrayList<RespStudentsInBatch.User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_students)
        batchId = intent.getStringExtra("batchID") ?: ""
        // The fetch starts before the observer below is registered, and the result still arrives
        // because LiveData hands its latest value to an observer once it becomes active.
        callFetchStudentsAPI()
        tvAdminToolbarHeading.text = "Select Student"
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        setupSearch()
        cdCreateBatchInstallment.setOnClickListener {
            val myIntent = Intent(this,CreateBatchInstallmentActivity::class.java)
            myIntent.putExtra("batchID",batchId)
            startActivity(myIntent)
        }

        // Runs on each new value, and null data or a null users list leaves the screen unchanged.
        batchViewModel.studentsInBatch.observe(this,{ data ->
            if(data != null){
                data.users?.let { users ->
                    if(users.isNotEmpty()){
                        // Cleared only when the result has users, so an empty result keeps the
                        // previous students, and the header and list below still show them.
                        studentsList.clear()
                        users.forEach {
                            if(it != null){
                                // the last entry for the current organisation decides whether the student is listed
                                var isListed = false
                                // Example: if a user's entries for the stored organisation are
                                // active=true and then active=false, isListed ends false. A user
                                // with no matching entry is never listed.
                                it.users?.organisations!!.forEach { org ->
                                    if(org?.orgId == Prefs.getString("my_organization","")){
                                        // A self-registered student is excluded even when active.
                                        isListed = org?.active!! && !org.isSelfRegistered!!
                                    }
                                }
                                if(isListed){
                                    studentsList.add(it)
                                }
                            }
                        }
                    }
                    tvStudentListHeader.text = "Students List (${studentsList.size})"
                    // With zero listed students the list is hidden and the empty message shown;
                    // otherwise setupRV attaches a new adapter.
                    if(studentsList.isEmpty()){
                        rvStudents.visibility = View.GONE
                        llNoItemError.visibility = View.VISIBLE
                    }
                    else{
                        setupRV(studentsList)
                    }
                }

            }

        })
    }

    private fun setupSearch(){
        etSearchStudents.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // toggleSoftInput shows or hides the keyboard depending on its current state,
                    // and returning true marks the search action as handled.
                    keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    return true
                }
                return false
            }
        })
        etSearchStudents.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filteredList = ArrayList()

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    private fun setupRV(list:List<RespStudentsInBatch.User>){
        if(list.isNotEmpty()){
            // A new adapter is built for each result, taking the batch id and the mode string
            // fees; an empty list keeps whatever adapter was already set.
            val adapter = StudentsAdapter(list,this,batchId,"fees",1)
            rvStudents.adapter = adapter
        }

    }

    private fun callFetchStudentsAPI(){
        // The response comes back through the studentsInBatch observer registered in onCreate.
        val body = ReqStudentsInBatch(batchId)
        batchViewModel.fetchStudentsInBatch(body)
    }
}

/*
 * Shows one enquiry, passed as the parcelable extra "enquiry", and deletes it through
 * EnquiryViewModel. A missing extra falls back to a default RespFetchEnquiry, so every field shows
 * blank. A successful delete shows the server message and finishes. EnquiryListActivity then
 * refetches in its onResume, so the deleted enquiry leaves the list.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** One enquiry (extra "enquiry") in full, with a delete action. */
class EnquiryDetailsActivity : AppCompatActivity() {

    private val enquiryViewModel: EnquiryViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Indexed by enquiry.status: 0 is Open, 1 Resolved, 2 Unresolved.
     */
    private val statusList = arrayListOf("Open", "Resolved", "Unresolved")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)
        val enquiry = intent.getParcelableExtra<RespFetchEnquiry>("enquiry") ?: RespFetchEnquiry()
        adminToolbar(R.string.enquiry_details)

        val details = enquiry.details
        findViewById<TextView>(R.id.tvStudentName).text = details?.name
        findViewById<TextView>(R.id.tvStudentPhone).text = details?.phone
        findViewById<TextView>(R.id.tvStudentEmail).text = details?.email
        // listOfNotNull joins only the parts present: a name with a null phone shows just the
        // name, and both null show an empty line.
        findViewById<TextView>(R.id.tvParent).text = listOfNotNull(details?.parentName, details?.parentPhone).joinToString(", ")
        findViewById<TextView>(R.id.tvPlace).text = listOfNotNull(details?.city, details?.state).joinToString(", ")
        findViewById<TextView>(R.id.tvInstitute).text = listOfNotNull(details?.institute, details?.standard).joinToString(", ")
        findViewById<TextView>(R.id.tvCourse).text = details?.course
        findViewById<TextView>(R.id.tvEnquiryType).text = enquiry.type
        // A null status becomes -1 and getOrNull returns null, as does any index past 2, so the
        // status view is left empty instead of throwing.
        findViewById<TextView>(R.id.tvEnquiryStatus).text = statusList.getOrNull(enquiry.status ?: -1)
        findViewById<TextView>(R.id.tvEnquiry).text = enquiry.enquiry
        findViewById<TextView>(R.id.tvComments).text = enquiry.comments

        enquiryViewModel.enquiryError().observe(this) { utils.showError(it) }
        enquiryViewModel.deleteEnquiryResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            finish()
        }
        findViewById<View>(R.id.btnDeleteEnquiry).setOnClickListener {
            // The response arrives through deleteEnquiryResponse above, which closes the screen.
            enquiryViewModel.deleteEnquiry(ReqDeleteEnquiry(enquiry._id))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        enquiryViewModel.disposeElements()
    }
}

/*
 * Lists the institute's enquiries and lets a row open a text message to the enquiry's number. One
 * ArrayList, enquiries, is both the adapter's data and the target that showItems refreshes with
 * each fetch result. The static enquiryListInterface, set in onCreate, is how rows and the message
 * sheet call back into this activity. It opens MessageEnquiryBottomFragment and sends the SMS
 * through the view model. Enquiries are fetched on every onResume.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.utility.showItems
import com.talnenia.connect.admin.utility.verticalList
import com.talnenia.connect.admin.views.enquiry.adapter.EnquiryAdapter
import com.talnenia.connect.admin.views.enquiry.fragment.MessageEnquiryBottomFragment
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** The institute's enquiries; a row opens its details or a text message to its number. */
class EnquiryListActivity : AppCompatActivity() {

    private val enquiryViewModel: EnquiryViewModel by inject()
    private val utils: Utils by inject()
    /**
     * The same instance is given to the adapter and to showItems, so it must be changed in place,
     * never replaced.
     */
    private val enquiries = ArrayList<RespFetchEnquiry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_list)
        adminToolbar(R.string.enquiries_title)

        val rvEnquiries = verticalList(R.id.rvEnquiries, EnquiryAdapter(enquiries, this))

        enquiryViewModel.fetchEnquiryResponse().observe(this) {
            // The helper gets the backing list, the new items and the empty label.
            rvEnquiries.showItems(enquiries, it, findViewById(R.id.tvNoEnquiries))
        }
        enquiryViewModel.enquiryError().observe(this) { utils.showError(it) }
        enquiryViewModel.sendSmsResponse().observe(this) { utils.showMessage(it.message ?: "") }

        findViewById<View>(R.id.btnAddEnquiry).setOnClickListener {
            startActivity(Intent(this, EnquiryAddActivity::class.java))
        }

        enquiryListInterface = object : EnquiryListInterface {
            override fun onOpenSendMessage(mobileNum: String?) {
                // A null number opens nothing.
                mobileNum?.let { MessageEnquiryBottomFragment(it).show(supportFragmentManager, "Send Message") }
            }

            override fun onSendSMS(mobileNum: String, message: String) {
                // The organisation id is added here, and the outcome is shown through the
                // sendSmsResponse observer.
                enquiryViewModel.sendSMS(ReqSendSms(mobileNum, message, utils.orgId))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Comes back from adding or deleting an enquiry.
        enquiryViewModel.fetchAllEnquiries(ReqFetchEnquiry(utils.orgId))
    }

    override fun onDestroy() {
        super.onDestroy()
        enquiryViewModel.disposeElements()
    }

    interface EnquiryListInterface {
        fun onOpenSendMessage(mobileNum: String?)
        fun onSendSMS(mobileNum: String, message: String)
    }

    companion object {
        /**
         * Static and reassigned on each onCreate; reading it before any onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var enquiryListInterface: EnquiryListInterface
    }
}

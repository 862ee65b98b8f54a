/*
 * Shows one student's profile to an admin and lets them act on it. The batch ID, student ID and
 * role come from the intent, and results arrive through LiveData observers on BatchViewModel and
 * DeviceViewModel that fill the views and cache contact fields. The profile is fetched on every
 * onResume, while devices are fetched in onCreate and again after each removal. Buttons open the
 * dialer, a mail chooser, other screens or bottom-sheet fragments, and user input comes back
 * through the companion's shared StudentProfileInterface, which setupUI maps onto the call*API
 * methods. onDestroy swaps that shared interface for a no-op only if this instance still owns it.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.DeviceDetailsAdpater
import com.talnenia.connect.admin.views.batch.fragment.ChangeBatchFragment
import com.talnenia.connect.admin.views.batch.fragment.ChangePaswordBottomFragment
import com.talnenia.connect.admin.views.batch.fragment.SendMessageBottomFragment
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.devicelock.viewmodel.DeviceViewModel
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils.hide
import com.talnenia.connect.utils.ViewUtils.show

import kotlinx.android.synthetic.main.activity_batch_student_profile.*
import org.koin.android.ext.android.inject

class BatchStudentProfileActivity : AppCompatActivity() {

    /**
     * Latest profile response. It stays null until the first response arrives, so an edit tap
     * before then passes a null "STUDENT" extra.
     */
    private var studentObject: RespUserProfileDetail? = null

    private val utils: Utils by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val deviceViewModel: DeviceViewModel by inject()
    /**
     * Read from the "student_id" extra, or empty if it is absent; every request in this screen
     * targets this single ID.
     */
    var studentID= ""
    private var studentName= ""
    private var studentNum= ""
    private var studentEmail= ""
    private var parentsNum= ""
    private var batchID= ""
    /**
     * Defaults to 1 when "user_role" is missing; the value 3 hides the parent, fees and notify
     * sections once the profile loads.
     */
    private var userType = 1
    /**
     * This instance's own callback object, kept so onDestroy can tell whether the shared companion
     * reference still points at it.
     */
    private var profileInterface: StudentProfileInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_profile)

        // Missing extras become empty strings rather than null, so later string templates and
        // request builders never see null.
        batchID = intent.getStringExtra("batchID") ?:""
        studentID = intent.getStringExtra("student_id") ?:""
        userType = intent.getIntExtra("user_role", 1)

        // Runs before any observer is registered, so the click listeners and the shared callback
        // exist before data arrives.
        setupUI()

        // Only the device list is fetched here; the profile is fetched in onResume, which follows
        // onCreate.
        deviceViewModel.fetchAIndividualDeviceDetails(studentID)

        // Each emission builds a new layout manager and adapter instead of updating the old ones,
        // and the click listener captures this emission's list, so a tapped position indexes the
        // list that is on screen.
        deviceViewModel.fetchAIndividualDeviceDetailsSuccess().observe(this) {
            rvDevices.layoutManager = LinearLayoutManager(this)
            rvDevices.adapter = DeviceDetailsAdpater(this, it, object : EventListeners {
                // Removes the device at the tapped position
                override fun onItemClick(position: Int) {
                    // The removal result arrives through removeDeviceSuccess or removeDeviceError
                    // below, not here.
                    it?.get(position)?.let { device -> deviceViewModel.removeDevice(device) }
                }
            })

            // A null list and an empty list are treated alike: the list is hidden and the "no
            // active devices" text is shown.
            if (it.isNullOrEmpty()) {
                rvDevices.hide()
                tvNoActiveDevices.show()
            } else {
                rvDevices.show()
                tvNoActiveDevices.hide()
            }
        }

        // A successful removal triggers a fresh fetch, which re-enters the observer above and
        // rebuilds the list without the removed device.
        deviceViewModel.removeDeviceSuccess().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            deviceViewModel.fetchAIndividualDeviceDetails(studentID)
        }

        deviceViewModel.removeDeviceError().observe(this) {
            Toast.makeText(this, "Error removing device", Toast.LENGTH_SHORT).show()
        }

        // The same generic message is shown whatever error value is emitted.
        batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }
        batchViewModel.sendMessageResponse().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        }
        batchViewModel.changeStudentPasswordResponse().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        }

        // Runs on every profile response, including each onResume refetch, and caches the fields
        // that the click listeners read at tap time.
        batchViewModel.userProfileDetailResponse().observe(this) {
            it?.let {
                tvStudentName.text = it.name
                studentName=it.name ?:""
                tvStudentInitials.text = TextUtils.getInitials(it.name ?:"")

                studentNum=it.phone ?:""

                // A blank or missing number shows "Not Available" and hides the call and message
                // buttons, so those listeners never act on an empty number. For example, a phone
                // of " " counts as blank.
                if (!studentNum.isNullOrBlank()) {
                    tvStudentMobile.text = studentNum
                    btnCallStudent.show()
                    btnMessageStudent.show()
                } else {
                    tvStudentMobile.text = "Not Available"
                    btnCallStudent.hide()
                    btnMessageStudent.hide()
                }

                studentEmail=it.extras?.email ?:""

                if (!studentEmail.isNullOrBlank()) {
                    tvStudentEmail.text = studentEmail
                    btnEmailStudent.show()
                } else {
                    tvStudentEmail.text = "Not Available"
                    btnEmailStudent.hide()
                }

                // Unlike the phone numbers, the parent name is only displayed and not kept in a
                // field.
                val parentsName = it.extras?.fathersName ?:""
                if (!parentsName.isNullOrBlank()) {
                    tvParentsName.text = parentsName
                } else {
                    tvParentsName.text = "Not Available"
                }

                parentsNum=it.extras?.parentPhone ?:""

                if (!parentsNum.isNullOrBlank()) {
                    tvParentPhone.text = parentsNum
                    btnCallParent.show()
                    btnMessageParent.show()
                } else {
                    tvParentPhone.text = "Not Available"
                    btnCallParent.hide()
                    btnMessageParent.hide()
                }

                // Stored after the views are filled; the edit button forwards this object.
                studentObject = it

                // This branch only hides views and never shows them again, because userType is
                // fixed for the life of the activity.
                if (userType == 3) {
                    tvParentPhone.hide()
                    tvParentsName.hide()
                    ivNotify.hide()
                    ivFees.hide()
                    tvParentsNameHead.hide()
                    tvParentsNumHead.hide()
                    tvFeesTitle.hide()
                    tvNotifyTitle.hide()
                    dividerParentAddress.hide()
                    dividerParentName.hide()
                }

            }
        }

        // A successful deletion shows a message and then leaves the screen, since the student no
        // longer exists.
        batchViewModel.userDeleteResponse().observe(this) {
            utils.showError("User deleted successfully")
            onBackPressed()
        }

        batchViewModel.notifyStudentResponse().observe(this) {
            utils.showMessage("Notification sent successfully")
        }
    }

    /**
     * Wires the toolbar, action buttons and shared callback. The listeners read the cached fields
     * when tapped, so they use the latest profile values.
     */
    private fun setupUI() {

        /* ##### Custom Toolbar UI ##### */
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.student_profile)
        llBack.setOnClickListener { onBackPressed() }

        imgDelete.visibility = View.VISIBLE
        imgEdit.visibility = View.VISIBLE

        imgDelete.setOnClickListener {
            // The delete request itself is sent only from onDeleteStudent in the callback below.
            DeleteConfirmationFragment(3).show(supportFragmentManager, "Delete Confirmation")
        }

        imgEdit.setOnClickListener {
            val intent = Intent(this, EditStudentProfileActivity::class.java)
            // The role is forwarded so the edit screen receives the same role value this screen
            // used.
            intent.putExtra("STUDENT", studentObject)
            intent.putExtra("user_role", userType)
            startActivity(intent)
        }

        ivNotify.setOnClickListener {
            SendMessageBottomFragment("", 1).show(supportFragmentManager, "Notify Student")
        }

        ivChangePassword.setOnClickListener {
            changePassword()
        }

        ivChangeBatch.setOnClickListener {
            // Only the student ID is passed; the batch ID is not.
            ChangeBatchFragment(studentID).show(supportFragmentManager, "Change Batch")
        }

        ivFees.setOnClickListener {
            val intent = Intent(this, InstallmentActivity::class.java)
            // Forwards both IDs under the same keys this activity reads in onCreate.
            intent.putExtra("student_id", studentID)
            intent.putExtra("batchID", batchID)
            startActivity(intent)
        }

        btnMessageStudent.setOnClickListener {
            sendMessage(studentNum)
        }

        btnMessageParent.setOnClickListener {
            sendMessage(parentsNum)
        }

        btnCallStudent.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:${studentNum}")
            startActivity(intent)
        }

        btnCallParent.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:${parentsNum}")
            startActivity(intent)
        }

        btnEmailStudent.setOnClickListener {
            // ACTION_SENDTO with a "mailto:" URI restricts the targets to email apps, and
            // EXTRA_EMAIL carries the recipient as a one-element array.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "message/rfc822"
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(studentEmail))
            }
            // The chooser makes the user pick an app on every tap.
            startActivity(Intent.createChooser(intent, "Send mail"))
        }

        /* ###### Student Profile Interface ##### */
        studentProfileInterface = object : StudentProfileInterface {
            // The phone number comes from the caller, so the same path serves both student and
            // parent messages.
            override fun onMessageSend(message: String, phoneNum: String) {
                callSendMessageAPI(message, phoneNum)
            }

            override fun onChangePassword(newPass: String, shouldSendNotif: Boolean) {
                callChangePasswordAPI(newPass, shouldSendNotif)
            }

            override fun onDeleteStudent() {
                callDeleteStudentAPI()
            }

            override fun onNotifyStudent(message: String) {
                callNotifyStudentAPI(message)
            }
        }
        // Keeps a private reference to the same object so onDestroy can compare identities.
        profileInterface = studentProfileInterface

    }

    private fun sendMessage(phoneNum: String) {
        SendMessageBottomFragment(phoneNum, 0).show(supportFragmentManager, "Message")
    }

    private fun changePassword() {
        ChangePaswordBottomFragment().show(supportFragmentManager, "Password")
    }

    /**
     * Called only from onResume.
     */
    private fun callFetchUserDetailsAPI() {
        val req = ReqUserProfileDetail(studentID)

        batchViewModel.fetchUserProfileDetail(req)
    }

    /**
     * The organization ID is read from Prefs under "my_organization" and falls back to an empty
     * string; the single phone number is wrapped in a one-element list.
     */
    private fun callSendMessageAPI(msg: String, phone: String) {
        val req = ReqSendMessage(
            msg, listOf(phone), Prefs.getString(
                "my_organization",
                ""
            )
        )

        batchViewModel.sendMessage(req)
    }

    private fun callChangePasswordAPI(password: String, shouldSend: Boolean) {
        // The arguments are positional: the notify flag, the organization, the new password, then
        // a one-element list holding the student ID.
        val req = ReqChangeStudentPassword(
                shouldSend, Prefs.getString(
                    "my_organization",
                    ""
                ), password, listOf(studentID)
            )

        batchViewModel.changePassword(req)
    }

    private fun callDeleteStudentAPI() {
        val req = ReqUserDelete(listOf(studentID), Prefs.getString(
            "my_organization",
            ""
        ))
        batchViewModel.deleteUser(req)
    }

    private fun callNotifyStudentAPI(message: String) {
        val req = ReqNotifyStudent(message, Prefs.getString(
            "my_organization",
            ""
        ), studentID)
        batchViewModel.sendIndividualNotification(req)
    }

    /**
     * Refetching on each resume reloads the profile when the user returns from the edit screen.
     */
    override fun onResume() {
        super.onResume()
        callFetchUserDetailsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including recreation after a configuration change.
        batchViewModel.disposeElements()
        // The identity check stops a destroyed instance from overwriting a callback that another
        // instance has already installed. Only a reference still pointing at this instance's
        // object is replaced with the no-op.
        if (profileInterface != null && studentProfileInterface === profileInterface) {
            studentProfileInterface = noOpProfileInterface
        }
        // Cleared on every destroy, whether or not the shared reference was replaced.
        profileInterface = null
    }

    companion object {
        /**
         * Set in setupUI on every onCreate, and set to a no-op when that instance is destroyed
         * while still current. The bottom-sheet and confirmation fragments reach back through it to trigger the
         * API calls. Reading it before any instance has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var studentProfileInterface: StudentProfileInterface

        /**
         * Every method does nothing, so any call that arrives after the owning activity is
         * destroyed is ignored.
         */
        private val noOpProfileInterface = object : StudentProfileInterface {
            override fun onMessageSend(message: String, phoneNum: String) {}
            override fun onDeleteStudent() {}
            override fun onNotifyStudent(message: String) {}
            override fun onChangePassword(newPass: String, shouldSendNotif: Boolean) {}
        }
    }

    /**
     * The four actions that setupUI maps one-to-one onto callSendMessageAPI,
     * callChangePasswordAPI, callDeleteStudentAPI and callNotifyStudentAPI.
     */
    interface StudentProfileInterface {
        fun onMessageSend(message: String, phoneNum: String)
        fun onDeleteStudent()
        fun onNotifyStudent(message: String)
        fun onChangePassword(newPass: String, shouldSendNotif: Boolean)
    }
}

/*
 * Lets the user pick a new payment date for one pending fee and a number of days, then sends a
 * modify request through AdminFeeStatViewModel. The date picker writes into myCalendar and fills
 * newDate as yyyy-MM-dd and startDate as a UTC timestamp; the spinner sets days. The extend button
 * combines these values with the PendingItem's fields into a ReqModifyFeesDate. On success the
 * fragment reports code 0 to the listener and closes; when a message arrives instead, it toasts
 * the message and closes too.
 */
package com.talnenia.connect.admin.views.fees.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.fees.PendingItem
import com.talnenia.connect.admin.model.fees.ReqModifyFeesDate
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.utils.TimeUtility

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.koin.android.ext.android.inject

/**
 * pendingItem supplies every request field except the payment and reminder dates.
 */
class ModifyFeeCollectionDateBottomFragment(
    val pendingItem: PendingItem,
    val mListener: EventListeners
) : DialogFragment() {
    val ctx: Context get() = requireContext()

    /**
     * This empty instance is what the system builds on recreation, and onCreate dismisses it
     * straight away.
     */
    constructor() : this(PendingItem(), object : EventListeners {})

    /**
     * The calendar starts at the current moment, so the first picker opens on today. It keeps the
     * picked date between picks and feeds both formatters.
     */
    private val myCalendar = Calendar.getInstance()

    var startDate = ""

    var newDate = ""

    var reminderDate = ""

    /**
     * The default of 1 matches the spinner's first item, in case no selection callback has run
     * yet.
     */
    var days: Int = 1

    /**
     * Koin resolves this lazily on first use, which happens in onViewCreated.
     */
    private val feeStatViewModel by inject<AdminFeeStatViewModel>()
    /** A dialog that the system makes again has lost its listener, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_modify_fee_collection_date_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val date =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                updateStartDate(this@ModifyFeeCollectionDateBottomFragment.view?.findViewById<RegularTextView>(R.id.tvNewDate)!!)
                val myFormatStart = "yyyy-MM-dd"
                val sdfStart = SimpleDateFormat(myFormatStart, Locale.US)
                // The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored
                // unchanged, and the pattern here adds one when printing.
                newDate = sdfStart.format(myCalendar.time)

                startDate = convertDate()
            }

        // A successful modification toasts the server message and sends code 0 so the caller can
        // refresh.
        feeStatViewModel.modifyFeesSuccess.observe(this) {
            Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show()


            mListener.click(0)
            dismiss()
        }
        feeStatViewModel.messageLiveData.observe(this) {
            Toast.makeText(ctx, it, Toast.LENGTH_SHORT).show()
            dismiss()

        }


        // The picker opens on the last picked date because it reads myCalendar.
        view.findViewById<RegularTextView>(R.id.tvNewDate).setOnClickListener {
            DatePickerDialog(
                ctx,
                date,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog!!.dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btExtend).setOnClickListener {
            // newDate stays blank until the picker has set it, so extending without a pick only
            // shows a toast.
            if (newDate.isNotBlank()) {
                reminderDate = TimeUtility.getDateFewDaysAgo(
                    newDate,
                    "yyyy-MM-dd",
                    days
                )
                val obj =ReqModifyFeesDate().apply {
                    this.amount = pendingItem.amount
                    this.description = pendingItem.description
                    this.paymentDate = newDate
                    // The qualifier is needed because inside apply a plain reminderDate would
                    // resolve to the request's own property.
                    this.reminderDate = this@ModifyFeeCollectionDateBottomFragment.reminderDate
                    this.paymentType = pendingItem.paymentType
                    this.status = pendingItem.status
                    this.studentFeeId = pendingItem.id

                }
                feeStatViewModel.modifyFees(
                    obj
                )
            } else {
                Toast.makeText(ctx, "Select a valid date", Toast.LENGTH_SHORT).show()
            }
        }
        val spinnerArray: MutableList<String> =
            ArrayList()

        // This yields the strings "1" through "31", thirty-one items in all.
        for (i in 1 until 32) {
            spinnerArray.add(i.toString())
        }

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            ctx, R.layout.admin_spinner_item, spinnerArray
        )


        adapter.setDropDownViewResource(R.layout.admin_spinner_dropdown_item)


        view.findViewById<Spinner>(R.id.spDays).adapter = adapter

        // Setting onItemSelectedListener on the Spinner
        view.findViewById<Spinner>(R.id.spDays).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    p2: Int,
                    p3: Long
                ) {
                    // Position 0 holds "1", so the day count is the position plus one; position 6
                    // gives 7.
                    days = p2 + 1
                }

                // With no selection, days keeps its previous value.
                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

            }

    }

    /**
     * The dd-MM-yyyy form is only for display; requests use newDate.
     */
    private fun updateStartDate(view: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        view.text = sdf.format(myCalendar.time)
    }

    /**
     * myCalendar keeps the time of day from when it was created in the device zone. Rendering it
     * in UTC can therefore give a different day from the one picked when that time is near
     * midnight.
     */
    private fun convertDate(): String {

        val tz = TimeZone.getTimeZone("UTC")
        val df =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Quoted "Z" to indicate UTC, no timezone offset
        df.timeZone = tz
        return df.format(myCalendar.time)

    }


}

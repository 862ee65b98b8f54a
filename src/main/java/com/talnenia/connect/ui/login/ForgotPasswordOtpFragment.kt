/*
 * Bottom sheet where the user enters an OTP during password reset, talking to the rest of the app
 * only through EventBus. A completed code posts VerifyOtpEvent and shows a progress bar; the host
 * replies with SetOtpEvent to fill in a code, or with DismissEvent to close the sheet or hide the
 * progress. A 45-second countdown keeps Resend disabled, and once it ends a tap posts
 * ResendOtpEvent and closes the sheet. Subscriptions last only from onStart to onStop, so events
 * posted while the sheet is stopped do not reach it.
 */
package com.talnenia.connect.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ResendOtpEvent
import com.talnenia.connect.utils.events.SetOtpEvent
import com.talnenia.connect.utils.events.VerifyOtpEvent

import kotlinx.android.synthetic.main.fragment_register_student_otp.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ForgotPasswordOtpFragment(private val title:String) : RoundedBottomSheetDialogFragment() {
    /**
     * Used when the system makes the fragment again; the title is then empty, but onCreate closes
     * such a sheet anyway.
     */
    constructor() : this("")

    /** The request that the OTP answers is kept by the activity and is gone when the system makes the screen again, so the sheet closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Held so the countdown can be cancelled on close, restart, resend and onDestroy, keeping its
     * callbacks off views that are gone.
     */
    private var timer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_register_student_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startTimer()

        tvPhoneText.text = title

        ibClose.setOnClickListener {
            timer?.cancel()
            otp_view.setText("")
            this.dismiss()
        }

        otp_view.setOtpCompletionListener {
            EventBus.getDefault().post(VerifyOtpEvent(it))
            // The progress stays visible until a DismissEvent arrives: flag 2 hides it so the user
            // can try again, and flag 1 closes the sheet.
            ViewUtils.show(progress)
        }
    }

    private fun startTimer() {
        btnResend.isEnabled = false
        // Cancels an earlier countdown so that two timers never write to btnResend at once.
        if (timer != null) {
            timer!!.cancel()
        }
        // Runs for 45000 ms and ticks every 1000 ms; the label shows whole seconds cut down, so
        // 12700 ms left reads "Resend in 12 sec".
        timer = object : CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnResend.text = "Resend in ${(millisUntilFinished / 1000).toInt()} sec"
            }

            override fun onFinish() {
                btnResend.isEnabled = true
                btnResend.text = "Resend OTP"
                // The click listener is only attached once the countdown ends, while the button is
                // enabled.
                btnResend.setOnClickListener {
                    EventBus.getDefault().post(ResendOtpEvent())
                    otp_view.setText("")
                    dismiss()
                    timer?.cancel()
                }
            }
        }
        timer?.start()
    }

    @Subscribe
    fun onSetOtpEvent(event: SetOtpEvent) {
        otp_view.setText(event.otp)
    }

    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Any flag other than 1 or 2 is ignored.
        when (event.flag) {
            1 -> dismiss()
            2 -> ViewUtils.hide(progress)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}

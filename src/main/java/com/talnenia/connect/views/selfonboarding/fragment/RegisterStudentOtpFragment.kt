/*
 * Shows a bottom sheet where the user types an OTP sent to their phone, with a 45-second countdown
 * before a resend is allowed. A completed code is posted on EventBus as VerifyOtpEvent and a
 * progress indicator appears. The result comes back as a DismissEvent, which either plays a
 * verified animation and closes the sheet or hides the progress. The sheet also takes a
 * SetOtpEvent to fill in a code, and it receives events only between onStart and onStop.
 */
package com.talnenia.connect.views.selfonboarding.fragment

import android.animation.Animator
import android.annotation.SuppressLint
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

class RegisterStudentOtpFragment(private val phoneNum: String?) : RoundedBottomSheetDialogFragment() {
    /**
     * The no-argument form leaves phoneNum null, so the prompt falls back to the generic string.
     */
    constructor() : this(null)

    /** The form that the OTP completes is kept by the activity and is gone when the system makes the screen again, so the sheet closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Shared by startTimer, the close button and onDestroy, so each of them can cancel the one
     * running countdown.
     */
    private var timer : CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_register_student_otp, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        startTimer()

        if (phoneNum.isNullOrBlank()) {
            tvPhoneText.text = getString(R.string.enter_the_otp_we_sent_to_your_mobile_number)
        } else {
            tvPhoneText.text = "Enter the OTP we sent to your mobile number ending in $phoneNum"
        }

        ibClose.setOnClickListener {
            timer?.cancel()
            otp_view.setText("")
            dismiss()
        }

        // The progress stays visible until a DismissEvent with flag 2 hides it or flag 1 replaces
        // the form with the animation.
        otp_view.setOtpCompletionListener { otp ->
            EventBus.getDefault().post(VerifyOtpEvent(otp))
            ViewUtils.show(progress)
        }
    }

    private fun showVerifiedAnimation() {
        ViewUtils.hide(llContainer)
        ViewUtils.show(llAnimation)

        val animation = lavVerified
        animation.playAnimation()

        animation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                dismiss()
            }
        })
    }

    private fun startTimer() {
        btnResend.isEnabled = false
        timer?.cancel()
        // Runs for 45000 ms with one tick per second, and the label truncates, so 12500 ms left
        // reads as 12 sec.
        timer = object : CountDownTimer( 45000, 1000 ) {
            override fun onTick(millisUntilFinished: Long) {
                btnResend.text = "Resend in ${(millisUntilFinished/1000).toInt()} sec"
            }

            override fun onFinish() {
                btnResend.isEnabled = true
                btnResend.text = "Resend OTP"
                // The resend listener is attached only once the countdown finishes. Tapping it
                // asks for a new code and closes this sheet.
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
        // Flag 1 means verified and ends in dismiss when the animation finishes. Flag 2 hides the
        // progress so another code can be entered. Other values do nothing.
        when(event.flag) {
            1 ->  {
                    showVerifiedAnimation()
            }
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
        // Stops any pending ticks so they do not write to the resend button after the fragment is
        // gone.
        timer?.cancel()
    }

}

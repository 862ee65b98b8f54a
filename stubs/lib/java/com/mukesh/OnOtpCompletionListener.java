// Stand-in for com.github.mukeshsolanki:android-otpview-pinview (not served by the registry);
// Java, like the library, so Kotlin callers see the code as a platform type.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}

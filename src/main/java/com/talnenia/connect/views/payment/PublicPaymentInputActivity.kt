/*
 * Takes a fee payment from someone without an account and hands it on to PublicPaymentOtpActivity.
 * onCreate settles the institute's name and organisation id once, from the launching intent if it
 * has them, else from stored preferences. The proceed button checks the amount and the contact,
 * and only when both pass does it start the OTP screen with the form's values as extras.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.activity_public_payment_input.*

/**
 * Pay fees without an account: the amount, the payer's phone number or email, name and a note,
 * then on to the OTP (or password) check. The institute comes in "instName"/"orgId", else it is
 * the one the app's package belongs to.
 */
class PublicPaymentInputActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_payment_input)
        // Without "instName" the stored app name is used, or an empty string, so the heading may
        // read just "Paying to ".
        val instName = intent.getStringExtra("instName") ?: Prefs.getString("app_name", "")
        // Without "orgId", the first id in the Hawk list "allorgforpackage" is used; a missing or
        // empty list gives an empty id, which is still passed on.
        val orgId = intent.getStringExtra("orgId")
            ?: Hawk.get<ArrayList<String>>("allorgforpackage")?.firstOrNull() ?: ""
        tvToolbarHeading.text = "Pay fees"
        btToolbarBack.setOnClickListener { onBackPressed() }
        tvPayTo.text = "Paying to $instName"

        btnProceed.setOnClickListener {
            // Input that is not a whole number, such as "12.5", parses to null and becomes 0, so
            // it fails the amount check.
            val amount = etAmount.text.toString().trim().toIntOrNull() ?: 0
            val contact = etMobile.text.toString().trim()
            val isEmail = Patterns.EMAIL_ADDRESS.matcher(contact).matches()
            when {
                amount <= 0 -> Toast.makeText(this, "Please enter the amount", Toast.LENGTH_SHORT).show()
                // The amount is checked first, so a form wrong in both places shows only the
                // amount toast. A phone number must be exactly ten digits, so "98765 43210" or a
                // leading + fails.
                !isEmail && !contact.matches(Regex("\\d{10}")) ->
                    Toast.makeText(this, "Please enter a valid phone number or email", Toast.LENGTH_SHORT).show()
                else -> startActivity(
                    Intent(this, PublicPaymentOtpActivity::class.java)
                        .putExtra("Amount", amount)
                        .putExtra("Mno", contact)
                        .putExtra("Note", etNote.text.toString().trim())
                        .putExtra("Name", etName.text.toString().trim())
                        .putExtra("InstName", instName)
                        .putExtra("OrgId", orgId)
                        .putExtra("isEmail", isEmail)
                )
            }
        }
    }
}

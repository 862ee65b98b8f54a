/*
 * Shows the admin's profile screen by hosting PersonalInfoFragment in flProfileDetails under a
 * toolbar titled Profile, whose back button acts like the system back key.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.main.fragment.PersonalInfoFragment

/** The admin's own profile: their personal details, from which the password can be changed. */
class ProfileDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_details)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Profile"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one, and replacing it again would drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flProfileDetails, PersonalInfoFragment()).commit()
        }
    }
}

/*
 * Shows a support contact's name and picture and lets the user reach them by phone dialer,
 * WhatsApp chat or email. onCreate asks the view model for the details and observes its success
 * stream; each delivery replaces resp and refreshes the name and picture. The three click handlers
 * read resp when tapped, so they act on whatever was delivered last. onDestroy hands cleanup back
 * to the view model.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.github.siyamed.shapeimageview.CircularImageView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel

import org.koin.android.ext.android.inject

class SupportActivity : AppCompatActivity() {
    private val mainViewModel: MainViewModel by inject()
    /**
     * Starts as an empty object and is replaced when the details arrive, so the click handlers
     * read whatever was last delivered; tapping before that finds no userId and no contact details.
     */
    var resp = RespCsmDetails()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Support"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }
        mainViewModel.getCsmDetails()
        mainViewModel.csmDetailsSuccess().observe(this, { it ->
            resp = it
            // Every delivered response is expected to carry userId; a delivery whose userId is
            // null throws here.
            findViewById<TextView>(R.id.tvName).text = "Hi, I am ${resp.userId!!.name}"
            val imageName =
                "https://api-files-connect.s3.ap-south-1.amazonaws.com/1553536502721.png"
            // Picasso loads the fixed image URL asynchronously into the circular view, so the name
            // can appear before the picture.
            Picasso.get().load(imageName).into(findViewById<CircularImageView>(R.id.imgCsmProfile))
        })
        findViewById<ImageView>(R.id.imgCall).setOnClickListener {
            // The safe call makes the check true when userId itself is null, so tapping before any
            // delivery shows the toast.
            if (resp.userId?.phone.isNullOrBlank()) {
                Toast.makeText(this, "Contact no. not available", Toast.LENGTH_SHORT).show()
            } else {
                // For example, phone "98765 43210" gives "tel:98765 43210"; ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call.
                val u = "tel:" + resp.userId!!.phone
                val i = Intent(Intent.ACTION_DIAL)
                i.data = Uri.parse(u)
                startActivity(i)
            }
        }
        findViewById<ImageView>(R.id.imgWhatsapp).setOnClickListener {
            // Unlike the call button, a missing or blank phone leaves this tap with no effect and
            // no toast.
            if (!resp.userId?.phone.isNullOrBlank()) {
                openWhatsApp(resp.userId!!.phone.toString(), "jns")
            }
        }
        findViewById<ImageView>(R.id.imgMail).setOnClickListener {
            var emailId = ""
            // The safe calls send a missing userId, missing extras or blank email to the toast
            // branch.
            if (!resp.userId?.extras?.email.isNullOrBlank()) {
                emailId = resp.userId!!.extras!!.email.toString()
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "*/*"
                // EXTRA_EMAIL takes an array of recipient addresses, so the single address is
                // wrapped in one.
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailId))
                // If no installed app accepts the send intent, the tap does nothing rather than
                // starting an unresolvable activity.
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivity(intent)
                }
            } else {
                Toast.makeText(this, "Email Id  not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens a chat with the number through an explicit component, or sends the user to the store
     * listing when the app is missing.
     */
    private fun openWhatsApp(no: String, name: String) {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            intent.putExtra(
                "jid",
                PhoneNumberUtils.stripSeparators(no) + "@s.whatsapp.net"
            )
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Hi, I am ")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(intent)
        } else {
            val uri: Uri = Uri.parse("market://details?id=com.whatsapp")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT)
                .show()
            startActivity(goToMarket)
        }
    }

    /**
     * The fetched package info is discarded; only whether the lookup throws NameNotFoundException
     * decides the result.
     */
    private fun whatsappInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = packageManager
        var app_installed = false
        app_installed = try {
            pm.getPackageInfo(
                uri,
                PackageManager.GET_ACTIVITIES
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return app_installed
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the request made in onCreate, so the view model's cleanup runs when this
        // screen goes away.
        mainViewModel.disposeElements()
    }
}

/*
 * Runs the settings screen. onCreate fills in the toolbar, app version and stored organisation
 * name, then wires each row to an action. Link rows go through openInChrome, bug reports go out as
 * a send intent, and logout goes through expireUserToken. Both switches report to this activity's
 * onCheckedChanged, which only stores booleans in Prefs. Logout posts the stored token and
 * organisation id to the user service, and in either callback it hands off to utils.logoutUser.
 * clearAppData wipes Prefs, Hawk storage and the local database through the DAO.
 */
package com.talnenia.connect.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.ReqRecommendedProducts
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is itself the switch listener, so one handler serves both switches and tells them
 * apart by view id.
 */
class SettingsActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener{

  private val toolbarHelper : ToolbarHelper by inject()
  private val utils : Utils by inject()
  private val applicationDao: ApplicationDao by inject()
  /**
   * Built when the activity object is constructed, not injected through Koin like the fields
   * above.
   */
  val userService: UserService = ApiUtils.getUserService()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_settings)

    findViewById<TextView>(R.id.tvToolbarHeading).text = "Settings"
    findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener{
      super.onBackPressed()
    }

    // versionName is read from the installed package info, with flags set to 0.
    findViewById<RegularTextView>(R.id.tvAppVersion).text = "You are currently on app version: ${packageManager.getPackageInfo(packageName, 0).versionName}"
    // Shows an empty label when no organisation name has been stored.
    findViewById<RegularTextView>(R.id.selectCoaching).text = Prefs.getString("orgname","")

    val notificationSwitch = findViewById<SwitchCompat>(R.id.notificationSwitch)
    notificationSwitch.setOnCheckedChangeListener(this)

    val darkThemeSwitch = findViewById<SwitchCompat>(R.id.darkThemeSwitch)
    darkThemeSwitch.setOnCheckedChangeListener(this)

    val version = packageManager.getPackageInfo(packageName, 0).versionName

    findViewById<RegularTextView>(R.id.versionNumber).text = version.toString()

    // Opens organisation selection with a null extras argument.
    findViewById<RegularTextView>(R.id.selectCoaching).setOnClickListener{
      utils.startNewActivity(this, null, SelectOrganisation::class.java)
    }

    findViewById<RelativeLayout>(R.id.privacyPolicy).setOnClickListener{
      openInChrome("https://company.example/privacy-policy/")
    }

    findViewById<RelativeLayout>(R.id.terms).setOnClickListener{
      openInChrome("https://company.example/terms-and-conditions/")
    }

    findViewById<RelativeLayout>(R.id.rateus).setOnClickListener {
      val url  = "https://play.google.com/store/apps/details?id=com.example.app"
      openInChrome(url)
    }

    findViewById<RelativeLayout>(R.id.reportBug).setOnClickListener{
      // EXTRA_EMAIL takes an array of recipients; the subject joins the stored app name with the
      // version read above.
      val intent = Intent(Intent.ACTION_SEND)
      intent.type = "*/*"
      intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("devs@company.example"))
      intent.putExtra(Intent.EXTRA_SUBJECT,"Issue report in app "+Prefs.getString("app_name","")+" version:"+version)

      intent.type = "text/html"

      // The intent starts only when some activity can handle it, which avoids
      // ActivityNotFoundException.
      if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
      }
    }

      findViewById<RelativeLayout>(R.id.logout).setOnClickListener{
          expireUserToken()
    }
  }

  /**
   * Steps run in order and none of their results are checked, so the method always returns true.
   */
  private fun clearAppData() : Boolean{
    Prefs.clear()
    Hawk.deleteAll()
    applicationDao.deleteAllData()
    return true
  }

  /**
   * A null buttonView matches no branch, so nothing is stored.
   */
  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    when(buttonView?.id){
      com.deracinate.connect.R.id.darkThemeSwitch -> {
        if (isChecked) {
          // Only the preference is written; this method does not apply the theme.
          Prefs.putBoolean("darkTheme", true)
        } else {
          Prefs.putBoolean("darkTheme", false)
        }
      }
      com.deracinate.connect.R.id.notificationSwitch -> {
        if (isChecked) {
          Prefs.putBoolean("shownotification", true)
          utils.showMessage("Notifications turned on")
        } else {
          Prefs.putBoolean("shownotification", false)
          utils.showMessage("Notifications turned off")
        }
      }
    }
  }


  fun expireUserToken() {
    val token = "Bearer ${Prefs.getString("token", " ")}"
    // The request body carries only the stored organisation id.
    val reqList = ReqRecommendedProducts()
    reqList.orgId = Prefs.getString("my_organization","")
    // The user is logged out whether or not the token could be expired
    userService.expireUserTokenApi(token, reqList).enqueue(object : Callback<RespAddStoreProduct> {
      override fun onResponse(
        call: Call<RespAddStoreProduct>,
        response: Response<RespAddStoreProduct>
      ) {
        // The response status and body are ignored, so an error status still logs the user out.
        utils.logoutUser(this@SettingsActivity,this@SettingsActivity,applicationDao)
      }

      override fun onFailure(call: Call<RespAddStoreProduct>, t: Throwable) {
        utils.logoutUser(this@SettingsActivity,this@SettingsActivity,applicationDao)
      }

    })
  }

  /**
   * The first attempt is pinned to one browser package. If that package is missing,
   * ActivityNotFoundException is caught and the package restriction is cleared, so any app that
   * handles VIEW for the URL can open it.
   */
  private fun openInChrome(url : String){
  val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
  // NEW_TASK starts the browser in its own task instead of this activity's.
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  intent.setPackage("com.android.chrome")
  try {
    startActivity(intent)
  } catch (ex: ActivityNotFoundException) {
    intent.setPackage(null)
    // This retry sits outside the try, so an ActivityNotFoundException here propagates out of the
    // click handler.
    startActivity(intent)
  }
}
}

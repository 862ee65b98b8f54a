/*
 * Sets up process-wide services once, before any screen runs. attachBaseContext runs first and
 * installs split support; onCreate then starts Intercom and Firebase persistence, and initAll sets
 * up Hawk, Prefs and finally Koin. The two fields use Koin's lazy inject, so they must not be read
 * before startKoin has run at the end of initAll.
 */
package com.talnenia.connect

import android.content.Context
import android.os.StrictMode
import androidx.multidex.MultiDexApplication
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.database.FirebaseDatabase
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.di.AppModule
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Utils
import io.intercom.android.sdk.Intercom
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin

class App : MultiDexApplication() {
    private val utils: Utils by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()

    override fun onCreate() {
        super.onCreate()
        Intercom.initialize(this,"YOUR_INTERCOM_API_KEY","YOUR_INTERCOM_APP_ID")

        // Firebase accepts this setting only before the database instance is first used, so it
        // stays at the start of onCreate.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)

        initAll()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext so the base context exists, letting code and
        // resources from installed feature splits load.
        SplitCompat.install(this)
    }

    private fun initAll() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        Hawk.init(this).build()
        // Activities read the login token, organization and image URL through Prefs, so it must be
        // built here before they start.
        Prefs.Builder()
            .setContext(this)
            .setMode(MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
        setUpKoinModules()
    }

    private fun setUpKoinModules() {
        // The network module is built with the API base URL that the app's services call.
        startKoin(this, listOf(AppModule().getAppModules(), AppModule().getNetModule("https://api.app.example/")))
    }
}

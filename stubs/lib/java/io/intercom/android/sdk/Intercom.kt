// Stand-in for the Intercom support SDK (a remote help-desk service that can't run here): the
// members that the app calls, doing nothing but keeping the given app's identity.
package io.intercom.android.sdk

import android.app.Application

class Intercom private constructor(val apiKey: String, val appId: String) {
    companion object {
        private var client: Intercom? = null

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            client = Intercom(apiKey, appId)
        }

        @JvmStatic
        fun client(): Intercom = client ?: error("Intercom is not initialised")
    }
}

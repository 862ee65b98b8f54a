// Stand-in for the Intercom support SDK (a remote help-desk service that can't run here): the
// members that the app calls, doing nothing but keeping the given app's identity.
package io.intercom.android.sdk

import android.app.Application
import io.intercom.android.sdk.identity.Registration

class Intercom private constructor(val apiKey: String, val appId: String) {
    /** The user registered with the help desk, and their attributes (kept, not sent anywhere). */
    var registration: Registration? = null
        private set
    var userAttributes: UserAttributes? = null
        private set

    fun registerIdentifiedUser(registration: Registration) {
        this.registration = registration
    }

    fun updateUser(attributes: UserAttributes) {
        userAttributes = attributes
    }

    /** The remote help center can't be shown here, so this does nothing. */
    fun displayHelpCenter() {}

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

// Stand-in for the Intercom support SDK (a remote help-desk service that can't run here): the
// members that the app calls. It keeps the given app's identity, and asking for the help centre
// is recorded and told to the user instead of opening the remote help desk.
package io.intercom.android.sdk

import android.app.Application
import android.widget.Toast
import io.intercom.android.sdk.identity.Registration

class Intercom private constructor(val application: Application, val apiKey: String, val appId: String) {
    /** The user registered with the help desk, and their attributes (kept, not sent anywhere). */
    var registration: Registration? = null
        private set
    var userAttributes: UserAttributes? = null
        private set

    /** How many times the help centre was asked for. */
    var helpCenterRequests: Int = 0
        private set

    fun registerIdentifiedUser(registration: Registration) {
        this.registration = registration
    }

    fun updateUser(attributes: UserAttributes) {
        userAttributes = attributes
    }

    /** The remote help centre can't be shown here: the request is counted and a notice shown. */
    fun displayHelpCenter() {
        helpCenterRequests++
        Toast.makeText(application, "Help centre is not available offline", Toast.LENGTH_SHORT).show()
    }

    companion object {
        private var client: Intercom? = null

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            client = Intercom(application, apiKey, appId)
        }

        @JvmStatic
        fun client(): Intercom = client ?: error("Intercom is not initialised")
    }
}

// Stand-in for the Intercom support SDK (see Intercom.kt): the identity a user registers under.
package io.intercom.android.sdk.identity

class Registration {
    var userId: String? = null
        private set

    fun withUserId(userId: String): Registration = apply { this.userId = userId }

    companion object {
        @JvmStatic
        fun create(): Registration = Registration()
    }
}

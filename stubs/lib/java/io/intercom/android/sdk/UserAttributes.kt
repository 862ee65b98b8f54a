// Stand-in for the Intercom support SDK (see Intercom.kt): the attributes of the signed-in user.
package io.intercom.android.sdk

class UserAttributes private constructor(val name: String?, val email: String?) {
    class Builder {
        private var name: String? = null
        private var email: String? = null

        fun withName(name: String): Builder = apply { this.name = name }

        fun withEmail(email: String): Builder = apply { this.email = email }

        fun build(): UserAttributes = UserAttributes(name, email)
    }
}

/*
 * Holds one intent-extra key, "org name", as a compile-time constant.
 */
package com.talnenia.marketplace.utils

/** Extra keys of the split's screens. */
object Constants {
    const val KEY_ORG_NAME = "org name"
}

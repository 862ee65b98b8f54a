package com.talnenia.connect.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.connect.talnenia.R

/** Puts a tab's fragment into a home screen's container. */
object FragmentGenerator {

    @JvmStatic
    fun loadAdminHomepageFragment(transaction: FragmentTransaction, fragment: Fragment) {
        transaction.replace(R.id.flAdminContainer, fragment).commit()
    }

    /** Shows a quiz question's fragment in the quiz screen. */
    @JvmStatic
    fun creator(transaction: FragmentTransaction, fragment: Fragment) {
        transaction.replace(R.id.flQuizContainer, fragment).commit()
    }
}

/*
 * Configures an activity's or fragment's Toolbar as the support action bar. Each public setup
 * method finds the toolbar by id, installs it with setSupportActionBar, picks a background color
 * from the flag, and sets the title and up-arrow visibility through supportActionBar. It then
 * restyles the title text last, because the font step finds the title TextView by matching its
 * text against toolbar.title. The quiz variant also stores that TextView so callers can fetch it
 * later with getTextViewToolbar.
 */
package com.talnenia.connect.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.deracinate.connect.R

/**
 * The constructor context is used only by setToolbarInFragment to resolve colors; the other
 * methods take an activity parameter named context, which shadows this property inside them.
 */
class ToolbarHelper(private val context: Context, private val utils: Utils) {

    /**
     * Assigned only by applyFontQuiz; reading it through getTextViewToolbar before a quiz setup
     * has matched a title view throws UninitializedPropertyAccessException.
     */
    private lateinit var textView: TextView

    /**
     * flag false gives a colorPrimary background and true gives colorPrimaryDarkTheme; the layout
     * must contain R.id.toolbar_top, since a missing view makes the cast below throw.
     */
    fun setUpToolbarNoBack(context: AppCompatActivity, title: String, flag: Boolean) {
        val toolbar = context.findViewById<View>(R.id.toolbar_top) as Toolbar
        context.setSupportActionBar(toolbar)
        if (!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimaryDarkTheme
                )
            )
        // set custom title
        val actionBar = context.supportActionBar
        // When there is no support action bar, the title and up-arrow are left as the layout
        // defines them.
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.title = title
        }

        // Must run after the title is assigned, because the title TextView is located by comparing
        // its text with toolbar.title.
        changeToolbarFont(toolbar)
    }

    /**
     * Same flow on R.id.toolbar_quiz, with a primary_material_dark background for flag false and
     * white for true.
     */
    fun setUpToolbarQuizActivity(context: AppCompatActivity, title: String, flag: Boolean) {
        val toolbar = context.findViewById<View>(R.id.toolbar_quiz) as Toolbar
        context.setSupportActionBar(toolbar)
        if (!flag)
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.primary_material_dark
                )
            )
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        // set custom title
        val actionBar = context.supportActionBar
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.title = title
        }

        // The quiz font step also saves the matched title view for getTextViewToolbar.
        changeToolbarFontQuiz(toolbar)
    }

    /**
     * Looks the toolbar up inside the fragment's view instead of the activity, and resolves colors
     * through the helper's own context rather than the activity.
     */
    fun setToolbarInFragment(
        view: View,
        activity: AppCompatActivity,
        title: String,
        flag: Boolean
    ) {
        val toolbar = view.findViewById<View>(R.id.toolbar_top) as Toolbar
        activity.setSupportActionBar(toolbar)
        //set background color of toolbar
        val actionBar = activity.supportActionBar
        if (!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // set custom title
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.title = title
        }
        changeToolbarFont(toolbar)
    }

    /**
     * Back-button variant that shows the up arrow and closes the activity on tap. flag false gives
     * a colorPrimary background with a white title; true gives a toolbar_color background with a
     * colorPrimary title.
     */
    fun setToolbarBackButton(
        context: AppCompatActivity,
        title: String,
        flag: Boolean
    ) {
        val toolbar = context.findViewById<View>(R.id.toolbar_top) as Toolbar
        context.setSupportActionBar(toolbar)
        if (!flag) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.toolbar_color
                )
            )
        }
        toolbar.setTitleTextColor(
            ContextCompat.getColor(context, if (!flag) R.color.white else R.color.colorPrimary)
        )

        // set custom title
        val actionBar = context.supportActionBar
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = title
        }
        // Set after setSupportActionBar so it replaces the navigation listener AppCompat installs;
        // taps call finish() directly instead of reaching onOptionsItemSelected.
        toolbar.setNavigationOnClickListener {
            // handle toolbar back navigation here
            context.finish()
        }
        changeToolbarFont(toolbar)
    }

    /**
     * Matches setToolbarBackButton except that flag true uses colorPrimaryDarkTheme as the
     * background.
     */
    fun setToolbarBackButtonforRef(
        context: AppCompatActivity,
        title: String,
        flag: Boolean
    ) {
        val toolbar = context.findViewById<View>(R.id.toolbar_top) as Toolbar
        context.setSupportActionBar(toolbar)
        if (!flag) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimaryDarkTheme
                )
            )
        }
        toolbar.setTitleTextColor(
            ContextCompat.getColor(context, if (!flag) R.color.white else R.color.colorPrimary)
        )

        // set custom title
        val actionBar = context.supportActionBar
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = title
        }
        toolbar.setNavigationOnClickListener {
            // handle toolbar back navigation here
            context.finish()
        }
        changeToolbarFont(toolbar)
    }

    /**
     * Back-button variant on R.id.toolbar_quiz that inflates menu_practice_nill into the toolbar.
     * It leaves the title color unchanged, and its font step does not save the title view.
     */
    fun setToolbarBackButtonPractice(
        context: AppCompatActivity,
        title: String,
        flag: Boolean
    ) {
        val toolbar = context.findViewById<View>(R.id.toolbar_quiz) as Toolbar
        context.setSupportActionBar(toolbar)
        toolbar.inflateMenu(R.menu.menu_practice_nill)
        if (!flag) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimaryDarkTheme
                )
            )
        }

        // set custom title
        val actionBar = context.supportActionBar
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = title
        }
        toolbar.setNavigationOnClickListener {
            // handle toolbar back navigation here
            context.finish()
        }
        changeToolbarFont(toolbar)
    }

    /**
     * Walks the toolbar's direct children and styles only the first TextView whose text equals the
     * title; if none matches, nothing changes. Example: with the title Profile and children
     * [ImageButton, TextView(Profile)], index 0 is skipped and index 1 gets the font.
     */
    private fun changeToolbarFont(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    applyFont(view)
                    break
                }
            }
        }
    }

    /**
     * Same search as changeToolbarFont, but the match goes to applyFontQuiz so it is also kept.
     */
    private fun changeToolbarFontQuiz(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    applyFontQuiz(view)
                    break
                }
            }
        }
    }

    private fun applyFont(tv: TextView) {
        tv.typeface = utils.regularFont
    }

    /**
     * A later quiz setup overwrites the stored view, so getTextViewToolbar returns the most recent
     * match.
     */
    private fun applyFontQuiz(tv: TextView) {
        tv.typeface = utils.regularFont
        textView = tv
    }

    fun getTextViewToolbar(): TextView {
        return textView
    }
}

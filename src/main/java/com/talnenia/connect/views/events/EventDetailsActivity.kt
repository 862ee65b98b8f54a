/*
 * Shows one event's title, type, description and joining link, all read from string extras on the
 * launching intent. An absent extra leaves its field at the empty default, so the views get empty
 * text rather than null. The link row is hidden when the link is blank.
 */
package com.talnenia.connect.views.events

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

import kotlin.text.isBlank

class EventDetailsActivity : AppCompatActivity() {
    var title : String = ""
    var type : String = ""
    var desc : String = ""
    var joiningLink :String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)

        // Each extra is read twice, once to test and once to assign. The keys must match the
        // sender's exactly, including the all-lower-case "joininglink"; any other spelling falls
        // back to the empty default.
        if (intent.getStringExtra("title")!=null){
            title = intent.getStringExtra("title")!!
        }
        if (intent.getStringExtra("type")!=null){
            type = intent.getStringExtra("type")!!
        }
        if (intent.getStringExtra("desc")!=null){
            desc = intent.getStringExtra("desc")!!
        }
        if (intent.getStringExtra("joininglink")!=null){
            joiningLink = intent.getStringExtra("joininglink")!!
        }

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Event Detail"
        // Back goes straight to the superclass back handling, which closes this screen.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<TextView>(R.id.tvEventTitle).text = title
        findViewById<TextView>(R.id.tvEventType).text = type
        findViewById<TextView>(R.id.tvEventDesc).text = desc
        if (joiningLink!=null){
            if (!joiningLink.isBlank()){
                findViewById<TextView>(R.id.tvJoiningLink).text = "Join url:- "+joiningLink
            }else{
                findViewById<TextView>(R.id.tvJoiningLink).visibility = View.GONE
            }
        }else{
            findViewById<TextView>(R.id.tvJoiningLink).visibility = View.GONE
        }



    }
}

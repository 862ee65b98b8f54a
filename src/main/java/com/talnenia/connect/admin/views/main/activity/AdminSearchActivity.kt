/*
 * Lets an admin search students by one of three criteria picked in a spinner and lists the
 * matches. The selected spinner label is stored in searchType. Pressing the keyboard's search
 * action reads the text field and dispatches on that label to one of three request methods. Each
 * method sends the organization id from preferences and a bearer token through UserService
 * asynchronously. On an HTTP 200 reply it installs a fresh AdminSearchAdapter on the results
 * RecyclerView.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.search.ReqStudentDetailByPh
import com.talnenia.connect.admin.model.search.RespStudentDetailsByName
import com.talnenia.connect.admin.views.main.adapter.AdminSearchAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSearchActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any use; it supplies the three search labels to the spinner.
     */
    var searchTyepAdapter: ArrayAdapter<String>? = null
    /**
     * Holds the label of the currently selected search type. The editor action compares it to the
     * exact label strings, so a value that matches none of them sends no request.
     */
    var searchType = ""
    /**
     * Obtained once per activity instance and shared by all three search methods.
     */
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_search)

        this.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Search Students"
        // The back arrow in the shared admin toolbar hands off to the default back handling.
        this.findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener(View.OnClickListener { super.onBackPressed() })


        // Order and text both matter here. Spinner positions index into this list, and each entry
        // must equal a branch label in the editor listener's when.
        val list = arrayListOf<String>()
        list.add("Search by Name")
        list.add("Search by Mobile No.")
        list.add("Search by Roll no.")

        searchTyepAdapter =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list)
        searchTyepAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spSearchType).adapter = searchTyepAdapter
        findViewById<Spinner>(R.id.spSearchType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the chosen label; for example, position 2 gives "Search by Roll no.",
                // which routes a later search to callDetailByRollNo. The following line shrinks
                // the spinner's displayed text to 12sp.
                searchType = list[position]
                (parent!!.getChildAt(0) as? TextView)?.setTextSize(12f);
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        findViewById<EditText>(R.id.etSearchStudent).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a query; other actions fall through
                // to false so the field handles them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // toggleSoftInput flips keyboard visibility rather than forcing it hidden. The
                    // keyboard is normally open while typing, so here the toggle closes it.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    // The raw field text is passed on unchanged, without trimming or validation.
                    when (searchType) {
                        "Search by Name" -> {
                            callDetailByName(findViewById<EditText>(R.id.etSearchStudent).text.toString())
                        }

                        "Search by Mobile No." -> {
                            callDetailByPhone(findViewById<EditText>(R.id.etSearchStudent).text.toString())
                        }

                        "Search by Roll no." ->{
                            callDetailByRollNo(findViewById<EditText>(R.id.etSearchStudent).text.toString())
                        }
                    }
                    // Returning true marks the search action as consumed, even when no branch
                    // matched.
                    return true
                }
                return false
            }
        })
    }

    /**
     * Looks up students by phone number. The request body carries only the organization id saved
     * under my_organization, and the number goes as a separate argument. The call is queued
     * asynchronously, and the result is handled in the callback on return.
     */
    fun callDetailByPhone(ph: String) {
        val body = ReqStudentDetailByPh()
        body.orgId = Prefs.getString("my_organization", "")
        // The stored token is prefixed with "Bearer " to form the authorization header; each
        // search method builds it the same way.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByPh(authToken, ph, body)
            .enqueue(object : Callback<List<RespStudentDetailsByName>> {
                override fun onFailure(
                    call: Call<List<RespStudentDetailsByName>>,
                    t: Throwable
                ) {
                    // A network failure is only logged, and the results list keeps whatever it
                    // showed before.
                    Log.i("jhxcbjb", "s,cna,")
                }

                override fun onResponse(
                    call: Call<List<RespStudentDetailsByName>>,
                    response: Response<List<RespStudentDetailsByName>>
                ) {
                    // Any status other than 200 leaves the current list unchanged.
                    if (response.code() == 200) {
                        val respStudentDetailsByNames = response.body()
                        // Each successful reply installs a new vertical layout manager and
                        // adapter, so the list shows only the latest search's results. The
                        // response body is taken as non-null.
                        findViewById<RecyclerView>(R.id.rvViewStudents).layoutManager =
                        LinearLayoutManager(
                            this@AdminSearchActivity,
                            RecyclerView.VERTICAL,
                            false
                        )
                        findViewById<RecyclerView>(R.id.rvViewStudents).adapter =
                            AdminSearchAdapter(
                                this@AdminSearchActivity,
                                respStudentDetailsByNames!!
                            )
                    }
                }
            })
    }

    /**
     * Name search. It matches callDetailByPhone except that it calls fetchStudentDetailByName, and
     * it reuses the same request type to carry the organization id.
     */
    fun callDetailByName(name: String) {
        val body = ReqStudentDetailByPh()
        body.orgId = Prefs.getString("my_organization", "")
        val authToken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByName(authToken, name, body)
            .enqueue(object : Callback<List<RespStudentDetailsByName>> {
                override fun onFailure(
                    call: Call<List<RespStudentDetailsByName>>,
                    t: Throwable
                ) {
                    Log.i("jhxcbjb", "s,cna,")
                }

                override fun onResponse(
                    call: Call<List<RespStudentDetailsByName>>,
                    response: Response<List<RespStudentDetailsByName>>
                ) {
                    if (response.code() == 200) {
                        val respStudentDetailsByNames = response.body()
                        findViewById<RecyclerView>(R.id.rvViewStudents).layoutManager =
                            LinearLayoutManager(
                                this@AdminSearchActivity,
                                RecyclerView.VERTICAL,
                                false
                            )
                        findViewById<RecyclerView>(R.id.rvViewStudents).adapter =
                            AdminSearchAdapter(
                                this@AdminSearchActivity,
                                respStudentDetailsByNames!!
                            )
                    }
                }
            })
    }

    /**
     * Roll-number search, listed the same way as the name and phone searches.
     */
    fun callDetailByRollNo(roll: String) {
        // Same request body and header as the other two searches; only the service method differs.
        val body = ReqStudentDetailByPh()
        body.orgId = Prefs.getString("my_organization", "")
        val authToken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByRoll(authToken, roll, body)
            .enqueue(object : Callback<List<RespStudentDetailsByName>> {
                override fun onFailure(
                    call: Call<List<RespStudentDetailsByName>>,
                    t: Throwable
                ) {
                    Log.i("jhxcbjb", "s,cna,")
                }

                override fun onResponse(
                    call: Call<List<RespStudentDetailsByName>>,
                    response: Response<List<RespStudentDetailsByName>>
                ) {
                    if (response.code() == 200) {
                        val respStudentDetailsByNames = response.body()
                        findViewById<RecyclerView>(R.id.rvViewStudents).layoutManager =
                            LinearLayoutManager(
                                this@AdminSearchActivity,
                                RecyclerView.VERTICAL,
                                false
                            )
                        findViewById<RecyclerView>(R.id.rvViewStudents).adapter =
                            AdminSearchAdapter(this@AdminSearchActivity, respStudentDetailsByNames!!)
                    }
                }
            })
    }
}

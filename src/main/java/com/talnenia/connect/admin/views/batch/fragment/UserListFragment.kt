/*
 * Shows a list of batch users, either students or faculty, that is passed in through fragment
 * arguments, and filters it by name as the admin types. newInstance packs the user type, the list
 * and the batch id into a Bundle, and onCreate unpacks them. setupRV renders whichever list is
 * current, and filteredList holds the result of the latest search.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch.User
import com.talnenia.connect.admin.views.batch.adapter.StudentsAdapter

class UserListFragment : Fragment(){
    
    /**
     * Null until onCreate reads the arguments, and it stays null if the fragment was not built
     * through newInstance.
     */
    private var userList: ArrayList<User>? = null
    private var userType: String? = null
    private var filteredList = arrayListOf<User>()
    
    private var batchId: String? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            userType = it.getString("user_type")
            userList = it.getParcelableArrayList("user_list")
            batchId = it.getString("batch_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any user type other than faculty keeps the layout's default hint.
        if (userType == TYPE_FACULTY){
            requireView().findViewById<TextInputEditText>(R.id.etSearchStudents).hint = "Search for faculty"
        }
        
        // An empty list skips the first render, so the layout's default visibility applies until
        // the search text changes.
        if (!userList.isNullOrEmpty()){
            setupRV(userList!!)
        }

        /* Search functionality*/
        requireView().findViewById<TextInputEditText>(R.id.etSearchStudents).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(query: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each text change starts a new list instead of narrowing the previous result.
                filteredList = arrayListOf()
                if (query.isNullOrBlank()) {
                    // A blank query shows the full list; filteredList then points to the same
                    // object as userList.
                    filteredList = userList!!
                    setupRV(filteredList)
                } else {
                    userList!!.forEach {
                        // The match is a case-insensitive substring: the query "AN" matches the
                        // name "Dan" because both sides are lowercased. A user with a null name
                        // throws NullPointerException.
                        if (it.users?.name!!.lowercase().contains(query.toString().lowercase())) {
                            filteredList.add(it)
                        }
                    }
                    setupRV(filteredList)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }
    
    private fun setupRV(list: List<User>){
        if (list.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvStudents).visibility = View.GONE
        } else {
            // batchId!! requires batch_id in the arguments. The student type gives the adapter
            // mode 1 and every other type gives mode 3, so TYPE_FACULTY gives 3.
            val adapter = StudentsAdapter(list, requireContext(), batchId!!, "batch", if (userType == TYPE_STUDENT) 1 else 3)

            requireView().findViewById<RecyclerView>(R.id.rvStudents).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvStudents).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }
    
    /**
     * These are the user_type values that onViewCreated and setupRV compare against.
     */
    companion object {
        const val TYPE_STUDENT = "student"
        const val TYPE_FACULTY = "faculty"
        
        @JvmStatic
        fun newInstance(userType: String, userList: ArrayList<User>, batchId: String) =
            UserListFragment().apply {
                arguments = Bundle().apply {
                    putString("user_type", userType)
                    putParcelableArrayList("user_list", userList)
                    putString("batch_id", batchId)
                }
            }
    }
}

/*
 * Shows the batches from a supplied list whose deletedAt is null or blank, and filters them by
 * name as the user types. The list comes from the constructor or, after recreation, from Gson JSON
 * stored under "batchList". onViewCreated fills batchesList and then wires up the search box.
 * Every update goes through setupRecyclerView, which hides the progress bar and shows either the
 * list or the empty message.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.Gson
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.adapter.BatchAdapter
import java.util.ArrayList
import java.util.Locale

class RegisteredBatchesFragment (private var batchList: List<RespBatchesInOrganisation.Batche>): Fragment() {
    /**
     * A fragment built with no arguments has an empty list until onCreate restores a saved one.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no saved string exists, the constructor's list is kept. The JSON is parsed as an
        // array and then converted to a List.
        savedInstanceState?.getString("batchList")?.let { batchList = Gson().fromJson(it, Array<RespBatchesInOrganisation.Batche>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The unfiltered source list is stored, so the registered filter and any search run again
        // after recreation.
        outState.putString("batchList", Gson().toJson(batchList))
    }

    private lateinit var viewContext: Context
    private var filteredList: ArrayList<RespBatchesInOrganisation.Batche> = ArrayList()
    /**
     * batchesList is rebuilt by getBatchData and is the base list for every search.
     */
    private val batchesList: ArrayList<RespBatchesInOrganisation.Batche> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_registered_batches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewContext = view.context
        getBatchData()
        setupSearch()
    }

    /**
     * A batch is registered when deletedAt is null or blank. This is the exact complement of the
     * deleted-batches rule, so each batch lands in one tab. An empty batchList shows the empty
     * message.
     */
    private fun getBatchData() {
        // Clearing first keeps a second onViewCreated on the same instance from duplicating rows.
        batchesList.clear()
        if (batchList.isNotEmpty()){
            for (b in batchList){
                if (b.deletedAt.isNullOrBlank()){
                    batchesList.add(b)
                }
            }
            setupRecyclerView(batchesList)
        } else setupRecyclerView(batchesList)
    }

    private fun setupSearch(){
        // The lookup is forced with !!, so it depends on the inflated layout containing this
        // EditText.
        view?.findViewById<EditText>(R.id.etSearchRegisteredBatch)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A fresh list is made on each change, so old matches do not remain.
                filteredList = arrayListOf()
                if (p0 !== ""){
                    for (bi in batchesList){
                        // The test is a lowercase substring match under Locale.ROOT, so "b2"
                        // matches "Batch B2". An empty query matches every name. A null name
                        // throws.
                        if (bi.name!!.lowercase(Locale.ROOT).contains(p0.toString().lowercase(Locale.ROOT))){
                            filteredList.add(bi)
                        }
                    }
                    setupRecyclerView(filteredList)
                }else{
                    // With no filter applied, the full registered list is shown again.
                    filteredList = batchesList
                    setupRecyclerView(filteredList)
                }
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun setupRecyclerView(list: List<RespBatchesInOrganisation.Batche>) {
        // The spinner is hidden on every call, whether or not the list is empty.
        view?.findViewById<ProgressBar>(R.id.pbRegisteredBatches)!!.visibility = View.GONE
        if (list.isEmpty()){
            view?.findViewById<RecyclerView>(R.id.rvBatchesRegistered)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llNoItemError)!!.visibility = View.VISIBLE
        }else{
            // Each call creates a new adapter over the given list, tagged REGISTERED.
            val batchAdapter = BatchAdapter(list, BatchType.REGISTERED)
            view?.findViewById<RecyclerView>(R.id.rvBatchesRegistered)!!.adapter = batchAdapter
            view?.findViewById<RecyclerView>(R.id.rvBatchesRegistered)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llNoItemError)!!.visibility = View.GONE
        }
    }

}

/*
 * Shows the batches from a supplied list whose deletedAt is set, and narrows them by name as the
 * user types in a search box. The list comes from the constructor or, when the fragment is
 * recreated, from Gson JSON saved under the "batchList" key. onViewCreated filters it into
 * deletedBatchesList and then attaches the search watcher. Both the first fill and every keystroke
 * go through setupRecyclerView, which hides the progress bar and switches between the list and the
 * empty message.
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

class DeletedBatchesFragment (private var batchList: List<RespBatchesInOrganisation.Batche>): Fragment() {
    /**
     * The no-argument constructor starts with an empty list, so a fragment rebuilt this way shows
     * data only if onCreate restores it from saved state.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is absent, the constructor's list stays as it is. Gson decodes the JSON to an
        // array, which is then turned into a List.
        savedInstanceState?.getString("batchList")?.let { batchList = Gson().fromJson(it, Array<RespBatchesInOrganisation.Batche>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The whole unfiltered batchList is saved, so after recreation both the deleted filter and
        // the search run again from the start.
        outState.putString("batchList", Gson().toJson(batchList))
    }

    private lateinit var viewContext: Context
    private var filteredList: ArrayList<RespBatchesInOrganisation.Batche> = ArrayList()
    /**
     * This list is refilled by getDeletedBatchData and is the source that every search filters
     * from.
     */
    private val deletedBatchesList: ArrayList<RespBatchesInOrganisation.Batche> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_deleted_batches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewContext = view.context
        getDeletedBatchData()
        setupSearch()
    }

    /**
     * A batch counts as deleted when deletedAt is neither null nor blank. This is the inverse of
     * the rule used for registered batches. An empty batchList shows the empty message.
     */
    private fun getDeletedBatchData(){
        // Clearing first means a repeated call to onViewCreated on the same instance does not add
        // the same entries twice.
        deletedBatchesList.clear()
        if (batchList.isNotEmpty()){
            for (b in batchList){
                if (!b.deletedAt.isNullOrBlank()){
                    deletedBatchesList.add(b)
                }
            }
            setupRecyclerView(deletedBatchesList)
        } else setupRecyclerView(deletedBatchesList)
    }

    private fun setupSearch(){
        // The view lookups use !!, so this must run only after onCreateView has returned a layout
        // that contains this id.
        view?.findViewById<EditText>(R.id.etSearchDeletedBatch)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each keystroke starts a new list, so matches from the previous text do not carry
                // over.
                filteredList = arrayListOf()
                if (p0 !== ""){
                    for (bi in deletedBatchesList){
                        // The match is a case-insensitive substring test under Locale.ROOT, so
                        // "mat" matches "Maths A". An empty query is contained in every name, so
                        // it keeps all entries. A batch with a null name throws here.
                        if (bi.name!!.lowercase(Locale.ROOT).contains(p0.toString().lowercase(Locale.ROOT))){
                            filteredList.add(bi)
                        }
                    }
                    setupRecyclerView(filteredList)
                }else{
                    filteredList = deletedBatchesList
                    setupRecyclerView(filteredList)
                }
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun setupRecyclerView(list: List<RespBatchesInOrganisation.Batche>) {
        // The progress bar is hidden on every call because the data is already in memory once this
        // runs.
        view?.findViewById<ProgressBar>(R.id.pbDeletedBatches)!!.visibility = View.GONE
        if (list.isEmpty()){
            view?.findViewById<RecyclerView>(R.id.rvBatchesDeleted)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llNoItemError)!!.visibility = View.VISIBLE
        }else{
            // Each call builds a new adapter over the list it is given, tagged DELETED.
            val batchAdapter = BatchAdapter(list, BatchType.DELETED)
            view?.findViewById<RecyclerView>(R.id.rvBatchesDeleted)!!.adapter = batchAdapter
            view?.findViewById<RecyclerView>(R.id.rvBatchesDeleted)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llNoItemError)!!.visibility = View.GONE
        }
    }

}

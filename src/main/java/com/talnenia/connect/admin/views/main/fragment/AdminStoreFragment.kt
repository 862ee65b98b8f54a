/*
 * Shows an admin's store screen with two product lists, and lets the admin pick products from them
 * and recommend those products to chosen batches. On every resume it fetches the organization's
 * products, showing the public set in a horizontal list and the private set in a two-column grid;
 * one adapter type drives both lists and reports each selection back here. While selection mode is
 * on, those adapter callbacks add or remove product ids in recommendedProductList, and
 * updateProductCount mirrors that list into the status bar and the recommend card. Tapping the
 * card opens a batch picker built from the batch names loaded in onCreate, then sends the chosen
 * batch ids and selected product ids in one recommend request. After a successful request,
 * selection mode is turned off again.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.activity.AddProductsActivity
import com.talnenia.connect.admin.views.store.activity.AllProductsActivity
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.admin.views.store.adapter.AdminStorePager
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import java.util.ArrayList

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminStoreFragment : Fragment(),
    AdminPopularProductAdapter.RecommendedProductsListener {

    var adminStorePager: AdminStorePager? = null
    private lateinit var layoutView: View

    @BindView(R.id.rvMyStore)
    lateinit var rvMyStore: RecyclerView

    @BindView(R.id.rvTalneniaStore)
    lateinit var rvTalneniaStore: RecyclerView
    private lateinit var talneniaStoreAdapter: AdminPopularProductAdapter
    private lateinit var myStoreAdapter: AdminPopularProductAdapter
    val userService = ApiUtils.getUserService()

    /**
     * Product ids chosen in selection mode, one entry per onProductAdded call with no duplicate
     * check; its size is the count shown on screen.
     */
    private val recommendedProductList = arrayListOf<String>()
    /**
     * batches and batchList are kept parallel: batchList[i] is the name of batches[i], and the
     * picker's entries come from batchList.
     */
    var batches = ArrayList<BatchesItem>()
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    /**
     * Filled on each picker submit; whether it is empty also decides if cancelling the picker
     * shows a hint.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    private val routeManager: RouteManager by inject()
private val batchViewModel : BatchViewModel by inject()

/**
 * The fetch starts once per fragment creation. The observer, owned by the fragment, rebuilds both
 * batch lists on every emission.
 */
override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    batchViewModel.fetchAllBatchesInOrg()
    batchViewModel.orgBatches.observe(
        this
    ) {
        batchList.clear()
        batches.clear()

        // The cast throws ClassCastException if the emitted batches are not an ArrayList, and
        // name!! below throws if any batch has no name.
        batches = it.batches as ArrayList<BatchesItem>

        for (i in batches.indices) {
            batchList.add(batches[i].name!!)
        }
    }
}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_admin_store, container, false)
        // The @BindView fields are only usable after this bind. API callbacks touch rvMyStore and
        // rvTalneniaStore, so they depend on it having run.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so later handlers and updateProductCount can look up views after this method
        // returns.
        layoutView = view
        view.findViewById<MaterialCardView>(R.id.cdAddProduct).setOnClickListener {
            context?.let { it1 ->
                routeManager.startRoute(
                    it1,
                    null,
                    AddProductsActivity::class.java
                )
            }
        }

        layoutView.findViewById<TextView>(R.id.bt_selectToRecommend)
            .setOnClickListener {
                enableProductRecommendation(true)
            }


        layoutView.findViewById<TextView>(R.id.bt_adminStoreDeselectAll)
            .setOnClickListener {
                enableProductRecommendation(false)
            }

        layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses)
            .setOnClickListener {
                showMultiSelectDialog(recommendedProductList)
            }

        // The "store type" extra tells AllProductsActivity which button opened it: 0 here and 1
        // for the other View All button. context!! throws if the fragment is detached.
        view.findViewById<TextView>(R.id.btAdminStoreAllCourseViewAll).setOnClickListener {
            var i = Intent(context, AllProductsActivity::class.java).apply {
                putExtra("store type", 0)
            }
            context!!.startActivity(i)
        }

        view.findViewById<TextView>(R.id.btAdminStoreTalneniaStoreViewAll).setOnClickListener {
            var i = Intent(context, AllProductsActivity::class.java).apply {
                putExtra("store type", 1)
            }
            context!!.startActivity(i)
        }
    }

    /**
     * Each resume re-requests products and replaces both adapters with new instances, including
     * after returning from activities started here.
     */
    override fun onResume() {
        super.onResume()
        callAdminStoreApi()
    }

    fun callAdminStoreApi() {
        // The stored token is sent as a Bearer authorization header along with the organization
        // id.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val body = ReqAdminProducts().apply {
            orgId = Prefs.getString("my_organization", "")
        }
        val call = userService.getAdminStore(
            token, body
        )
        call.enqueue(object : Callback<RespAdminProducts> {
            override fun onResponse(
                call: Call<RespAdminProducts>,
                response: Response<RespAdminProducts>
            ) {
                // A non-2xx response is ignored without any message, and the UI is left alone if
                // the fragment was detached before the reply arrived. body!! and product!! throw
                // if the reply lacks them.
                if (response.isSuccessful && context != null) {
                    val adminStoreResponse = response.body()
                    rvTalneniaStore.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // Public items feed the horizontal list and private items feed the grid. Both
                    // adapters call back into this fragment.
                    talneniaStoreAdapter = AdminPopularProductAdapter(
                        context!!,
                        adminStoreResponse!!.product!!.jsonMemberPublic as List<JsonMemberPrivateItem>,
                        this@AdminStoreFragment
                    )
                    rvTalneniaStore.adapter = if (context == null) null else talneniaStoreAdapter

                    rvMyStore.layoutManager = GridLayoutManager(context, 2)
                    myStoreAdapter = AdminPopularProductAdapter(
                        context!!,
                        adminStoreResponse!!.product!!.jsonMemberPrivate as List<JsonMemberPrivateItem>,
                        this@AdminStoreFragment
                    )
                    rvMyStore.adapter = if (context == null) null else myStoreAdapter
                }
            }

            override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                Toast.makeText(context, "Error while fetching product", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Called by either adapter when a product is ticked.
     */
    override fun onProductAdded(productId: String) {
        recommendedProductList.add(productId)
        updateProductCount()
    }

    /**
     * remove drops only the first matching id. On an already empty list the status UI is not
     * refreshed.
     */
    override fun onProductRemoved(productId: String) {
        if (recommendedProductList.isNotEmpty()) {
            recommendedProductList.remove(productId)
            updateProductCount()
        }
    }

    /**
     * For example, with two ids selected it shows "2" and "Products Selected" and reveals the
     * recommend card. With none, it restores the banner, clears the count and turns selection off
     * in both adapters. That needs both adapters to exist; otherwise the lateinit access throws.
     */
    private fun updateProductCount() {
        if (recommendedProductList.isNotEmpty()) {
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.VISIBLE
            layoutView.findViewById<TextView>(R.id.tv_admin_store_product_count)
                .text = "${recommendedProductList.size}"
            layoutView.findViewById<TextView>(R.id.tv_product_selected)
                .text = "Products Selected"

            layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses)
                .visibility = View.VISIBLE
        } else {
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.VISIBLE
            layoutView.findViewById<TextView>(R.id.tv_product_selected)
                .text = "No Product Selected"
            layoutView.findViewById<TextView>(R.id.tv_admin_store_product_count)
                .text = ""
            layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses)
                .visibility = View.GONE
            talneniaStoreAdapter.enableRecommendation(false)
            myStoreAdapter.enableRecommendation(false)
        }
    }

    /**
     * Does nothing until the first successful fetch has created both adapters. Either way the
     * previous selection is discarded. Enabling swaps the banner for the status bar; disabling
     * then runs updateProductCount, which takes its empty branch and resets the texts and the
     * card.
     */
    private fun enableProductRecommendation(isEnabled: Boolean) {
        if (!::talneniaStoreAdapter.isInitialized || !::myStoreAdapter.isInitialized) return
        if (isEnabled) {
            recommendedProductList.clear()
            talneniaStoreAdapter.enableRecommendation(true)
            myStoreAdapter.enableRecommendation(true)

            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.VISIBLE
        } else {
            recommendedProductList.clear()
            talneniaStoreAdapter.enableRecommendation(false)
            myStoreAdapter.enableRecommendation(false)

            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.VISIBLE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.GONE
            updateProductCount()
        }
    }

    /**
     * prodList is the same list object as recommendedProductList, so the ids sent are the ones
     * selected when Done is pressed.
     */
    private fun showMultiSelectDialog(prodList:List<String>) {
        // If the batches have not arrived yet, the picker has no entries.
        val multiSelectModelList: ArrayList<MultiSelectModel> = getMultiSelectModelList(batchList)

        val multiSelectDialog = MultiSelectDialog()
            .title("Select Batches for Recommending") //setting title for dialog
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: java.util.ArrayList<String>?,
                    dataString: String?
                ) {
                    // Picks are matched back to batches by name, because the picker ids are only
                    // list positions. If two batches share the picked name "A", both of their ids
                    // are added.
                    if (selectedIds != null) {
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        for (i in batches.indices) {
                            if (selectedNames!!.contains(batches[i].name)) {
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name!!)
                            }
                        }
                        recommendProd(prodList,selectedBatchId)
                    }
                }

                override fun onCancel() {
                    // The hint appears only if no earlier submit in this fragment filled
                    // selectedBatchId, because that list keeps the last submit's ids.
                    if (selectedBatchId.isEmpty())
                        Toast.makeText(context, "Select one or more Batches", Toast.LENGTH_SHORT)
                            .show()
                }
            })
        // activity!! throws if the fragment is not attached when the card is tapped.
        multiSelectDialog.show(activity!!.supportFragmentManager, TAG)
    }

    /**
     * Each entry's id is its index in batchList, so the ids say nothing about the batches' own
     * ids.
     */
    private fun getMultiSelectModelList(batchList: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectModels: ArrayList<MultiSelectModel> = ArrayList()
        for (i in batchList.indices) {
            multiSelectModels.add(MultiSelectModel(i, batchList[i]))
        }
        return multiSelectModels
    }

    /**
     * id holds product ids and batchList holds batch ids. The parameter hides the field of the
     * same name.
     */
    fun recommendProd(id:List<String>, batchList: List<String> ){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val body = ReqRecommendProducts().apply {
            orgId = Prefs.getString("my_organization","")
            batches = batchList
            products = id
        }
        val recommendCards = userService.recommendProducts(token,body)
        recommendCards.enqueue(object : Callback<RespRecommendProducts>{
            override fun onResponse(
                call: Call<RespRecommendProducts>,
                response: Response<RespRecommendProducts>
            ) {
                // Success shows a confirmation and leaves selection mode, which empties
                // recommendedProductList. An error status shows nothing, because onFailure runs
                // only when the call itself fails, such as a network error.
                if(response.isSuccessful){
                    val productsResponse = response.body()
                    Toast.makeText(context,"Recommended successfully to Students",Toast.LENGTH_SHORT).show()
                    enableProductRecommendation(false)
                }
            }

            override fun onFailure(call: Call<RespRecommendProducts>, t: Throwable) {
                Toast.makeText(context,"Error recommending product",Toast.LENGTH_SHORT).show()
            }
        })
    }
}

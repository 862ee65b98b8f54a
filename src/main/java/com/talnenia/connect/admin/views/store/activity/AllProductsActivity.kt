/*
 * Shows the organization's store products in a two-column grid, loaded once from the admin store
 * endpoint, with toolbar search and a category filter sheet. The "store type" extra sets
 * storeType, which picks the private list (0) or the public list (1) from the response and sets
 * the toolbar heading. When the request succeeds, the callback builds tagList from the chosen list
 * with getTagsFromProduct and only then creates storeAdapter from the same list. Search text goes
 * to the adapter's filter, and the filter sheet receives tagList and the last chosen position. The
 * sheet reports back through applyFilter, which sets or clears the adapter's tag filter and saves
 * the position for the next time the sheet opens.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.admin.views.store.fragment.StoreFilterBottomSheetFilter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllProductsActivity : AppCompatActivity(), AdminPopularProductAdapter.RecommendedProductsListener,
    StoreFilterBottomSheetFilter.StoreFilterListener {

    /**
     * Stays 0 unless the intent says otherwise; 0 shows the private list and 1 shows the public
     * list with the store heading.
     */
    private var storeType = 0
    private lateinit var storeAdapter: AdminPopularProductAdapter
    private var isSearchEnabled = false
    private lateinit var filterSheet: StoreFilterBottomSheetFilter
    private lateinit var tagList: ArrayList<String>
    /**
     * Holds the position of the last tag picked in the filter sheet, or -1 before any pick, so a
     * reopened sheet can show that selection again.
     */
    private var savedSelectedPositions = -1

    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_products)

        // Without the extra, storeType keeps its default of 0, so the "All Courses" heading and
        // the private list are used.
        if (intent.hasExtra("store type")){
            storeType = intent.getIntExtra("store type", 0)
        }

        findViewById<View>(R.id.toolbar_adminAllProducts).apply {
            findViewById<TextView>(R.id.tvAdminToolbarHeading).text = if (storeType == 1) "Acme Store" else "All Courses"
            findViewById<LinearLayout>(R.id.llSearchBarToolbar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener {
                onBackPressed()
            }
        }

        // Searching or opening the filter does nothing until this request succeeds, because
        // storeAdapter and tagList are lateinit and are assigned only in onResponse.
        callAdminStoreApi()

        findViewById<View>(R.id.toolbar_adminAllProducts).apply {
            findViewById<EditText>(R.id.etAdminToolBarSearch).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgToolbarSearch).visibility = View.VISIBLE

            // The search icon toggles the search field. The first tap hides the back button and
            // turns the icon into a close icon. The next tap restores both and clears the text,
            // which sends an empty query to the adapter filter.
            findViewById<ImageView>(R.id.imgToolbarSearch).setOnClickListener { it ->
                if (!isSearchEnabled) {
                    findViewById<LinearLayout>(R.id.btAdminToolbarBack).visibility = View.GONE
                    findViewById<EditText>(R.id.etAdminToolBarSearch).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgToolbarSearch).setImageDrawable(ContextCompat.getDrawable(this@AllProductsActivity, R.drawable.ic_close))
                    isSearchEnabled = true
                } else {
                    findViewById<LinearLayout>(R.id.btAdminToolbarBack).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.etAdminToolBarSearch).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.imgToolbarSearch).setImageDrawable(ContextCompat.getDrawable(this@AllProductsActivity, R.drawable.ic_search))
                    isSearchEnabled = false
                    findViewById<EditText>(R.id.etAdminToolBarSearch).setText("")
                }
            }

            findViewById<EditText>(R.id.etAdminToolBarSearch).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(charSeq: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text typed before the adapter exists is not kept, so it is not applied once
                    // the list arrives.
                    if (::storeAdapter.isInitialized) storeAdapter.filter.filter(charSeq)
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        }

        findViewById<LinearLayout>(R.id.adminStoreAllProdFilter).setOnClickListener {
            if (!::tagList.isInitialized) return@setOnClickListener
            val bundle = Bundle()
            bundle.putStringArrayList("tag list", tagList)
            bundle.putInt("Selected tag position", savedSelectedPositions)
            // Each tap builds a new sheet from the current tags and the saved selection, so a
            // selection made earlier comes back when the sheet reopens.
            filterSheet = StoreFilterBottomSheetFilter.newInstance(bundle)
            filterSheet.show(supportFragmentManager, "Filter")
            filterSheet.setFilterListener(this)
        }
    }

    fun callAdminStoreApi(){
        // The stored token goes into a Bearer authorization header, and the organization id goes
        // into the request body.
        val auth = "Bearer " + Prefs.getString("token", " ")

        val reqAdminProducts = ReqAdminProducts()
        reqAdminProducts.orgId = Prefs.getString("my_organization", "")

        userService.getAdminStore(auth, reqAdminProducts).enqueue(object : Callback<RespAdminProducts>{
            override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                Toast.makeText(this@AllProductsActivity, "Error while fetching product", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespAdminProducts>, response: Response<RespAdminProducts>) {
                // A non-successful response or a transport failure shows a toast. A null body
                // or null product list throws here.
                if (response.isSuccessful){
                    val result = response.body()
                    // Tags are collected from the private list when storeType is 0, else from the public list.
                    getTagsFromProduct(result!!.product!!.let { if (storeType == 0) it.jsonMemberPrivate else it.jsonMemberPublic } as List<JsonMemberPrivateItem>)

                    // The adapter gets the same list the tags came from, so every tag in the
                    // filter sheet matches at least one item in the grid.
                    if (storeType == 1){
                        storeAdapter = AdminPopularProductAdapter(this@AllProductsActivity, result.product!!.jsonMemberPublic as List<JsonMemberPrivateItem>, this@AllProductsActivity)
                    }

                    if (storeType == 0){
                        storeAdapter = AdminPopularProductAdapter(this@AllProductsActivity, result.product!!.jsonMemberPrivate as List<JsonMemberPrivateItem>, this@AllProductsActivity)
                    }

                    findViewById<RecyclerView>(R.id.rvStoreAllProduct).layoutManager = GridLayoutManager(this@AllProductsActivity, 2)
                    findViewById<RecyclerView>(R.id.rvStoreAllProduct).adapter = storeAdapter
                } else {
                    Toast.makeText(this@AllProductsActivity, "Error while fetching product", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    // Collects the distinct category names of the products for the filter sheet
    fun getTagsFromProduct(productsList: List<JsonMemberPrivateItem>){
        // The list is replaced rather than added to, so each response rebuilds the tags from
        // scratch. For example, categories Math, Art, Math give the tags [Math, Art] in first-seen
        // order. A product whose productCategory is null throws on the next line.
        tagList = ArrayList()

        for (product in productsList){
            val tag = product.productCategory!!.name

            if (!tagList.contains(tag)){
                tagList.add(tag.toString())
            }
        }
    }

    /**
     * Add and remove events from the grid's items are accepted but have no effect on this screen.
     */
    override fun onProductAdded(productId: String) {
    }

    override fun onProductRemoved(productId: String) {
    }

    /**
     * The sheet sends one tag name, or an empty string when the selection is cleared. The position
     * is saved in both cases, so clearing also resets what the sheet shows next time.
     */
    override fun applyFilter(list: String, posList: Int) {
        if (list.isNotEmpty()){
            storeAdapter.applyTagFilter(list)
            savedSelectedPositions = posList
        }
        else{
            storeAdapter.clearTagFilter()
            savedSelectedPositions = posList
        }
    }
}

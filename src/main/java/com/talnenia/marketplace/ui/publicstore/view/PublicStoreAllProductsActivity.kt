/*
 * Shows a scrollable list of public store products and lets the user narrow it by text search or
 * by a category tag. onCreate applies a theme from a saved color preference. It then starts the
 * product and category requests and wires up the toolbar. productsList holds the latest successful
 * product response and is the only source for text search. list gathers category names for the
 * bottom-sheet filter, which reports its choice back through a listener. Each successful product
 * response rebuilds the RecyclerView through setProductsRv.
 */
package com.talnenia.marketplace.ui.publicstore.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.store.fragment.StoreFilterBottomSheetFilter
import com.talnenia.connect.model.publicstore.ProductsItem
import com.talnenia.connect.model.publicstore.ReqPublicStoreProducts
import com.talnenia.connect.model.publicstore.RespCategories
import com.talnenia.connect.model.publicstore.RespPublicStoreProducts
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.publicstore.adapter.PublicStoreProductsAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublicStoreAllProductsActivity : AppCompatActivity() {
    /**
     * Toggled only by the toolbar search icon; false means the back button is showing and the
     * search field is hidden.
     */
    private var isSearchEnabled = false
    val userService: UserService = ApiUtils.userService
    var filterSheet: StoreFilterBottomSheetFilter? = null
    /**
     * Replaced on every HTTP 200 product response. Typing in the search box filters this list,
     * never the rows currently on screen.
     */
    var productsList: ArrayList<ProductsItem> = ArrayList()
    /**
     * Category names are appended by fetchCategories and never cleared. If the filter sheet opens
     * before that response arrives, it receives whatever names are present then, possibly none.
     */
    var list: ArrayList<String> = ArrayList()
    /**
     * -1 means no tag has been chosen yet. The sheet's callback stores the reported position, and
     * it is sent back on the next open.
     */
    private var savedSelectedPositions: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView so the layout inflates with it. With no
        // saved value the default maps to ThemeFour, and a saved color outside the five cases
        // keeps the manifest theme.
        when (Prefs.getString("publicstorethemecolor", "#0088FF")) {
            "#BB4848" -> setTheme(com.connect.talnenia.R.style.ThemeOne)
            "#8F00FF" -> setTheme(com.connect.talnenia.R.style.ThemeTwo)
            "#C95594" -> setTheme(com.connect.talnenia.R.style.ThemeThree)
            "#0088FF" -> setTheme(com.connect.talnenia.R.style.ThemeFour)
            "#61A156" -> setTheme(com.connect.talnenia.R.style.ThemeFive)
        }
        setContentView(R.layout.activity_public_store_all_products)
        // Both requests are asynchronous and setupToolbar runs at once, so typing before products
        // arrive searches an empty productsList.
        fetchProducts()
        fetchCategories()
        setupToolbar()
    }

    /**
     * Builds a fresh sheet on every tap from the current category names and last position. The
     * listener is attached right after show, before the user can pick anything.
     */
    fun openFilter() {
        val bundle = Bundle()
        bundle.putStringArrayList("tag list", list)
        bundle.putInt("Selected tag position", savedSelectedPositions)
        filterSheet = StoreFilterBottomSheetFilter.newInstance(bundle)
        filterSheet?.show(supportFragmentManager, "Filter")
        filterSheet?.setFilterListener(object : StoreFilterBottomSheetFilter.StoreFilterListener {
            override fun applyFilter(tag: String, positionList: Int) {
                // For example, picking a tag at position 3 stores 3 and reloads only that tag's
                // products. A blank tag still stores the reported position but reloads the full
                // catalogue.
                if (tag.isNotBlank()) {
                    savedSelectedPositions = positionList
                    fetchFilteredProducts(tag)
                } else {
                    savedSelectedPositions = positionList
                    fetchProducts()
                }
            }
        })
    }

    /**
     * Every view is looked up inside the toolbar_store container. The search icon switches between
     * a browse state and a search state.
     */
    private fun setupToolbar() {
        findViewById<View>(R.id.toolbar_store).findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = "Store"
        findViewById<View>(R.id.toolbar_store).findViewById<LinearLayout>(R.id.llSearchBarToolbar).visibility = View.VISIBLE
        findViewById<View>(R.id.toolbar_store).findViewById<ImageView>(R.id.imgToolbarSearch).visibility = View.VISIBLE
        findViewById<View>(R.id.toolbar_store).findViewById<ImageView>(R.id.imgToolbarSearch).setOnClickListener {
            // Entering search hides the back button, shows the text field and turns the icon into
            // a close icon.
            if (!isSearchEnabled) {
                findViewById<View>(R.id.toolbar_store).findViewById<LinearLayout>(R.id.btMarketToolbarBack).visibility =
                    View.GONE
                findViewById<View>(R.id.toolbar_store).findViewById<EditText>(R.id.etAdminToolBarSearch).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.toolbar_store).findViewById<ImageView>(R.id.imgToolbarSearch)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            com.connect.talnenia.R.drawable.ic_close
                        )
                    )
                isSearchEnabled = true
            } else {
                // The field becomes INVISIBLE, not GONE, so it keeps its space. Clearing its text
                // fires onTextChanged with an empty string, which matches every title and so
                // restores the full productsList.
                findViewById<View>(R.id.toolbar_store).findViewById<LinearLayout>(R.id.btMarketToolbarBack).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.toolbar_store).findViewById<EditText>(R.id.etAdminToolBarSearch).visibility =
                    View.INVISIBLE
                findViewById<View>(R.id.toolbar_store).findViewById<ImageView>(R.id.imgToolbarSearch)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            com.connect.talnenia.R.drawable.ic_search
                        )
                    )
                findViewById<View>(R.id.toolbar_store).findViewById<EditText>(R.id.etAdminToolBarSearch).setText("")
                isSearchEnabled = false
            }
        }
        findViewById<View>(R.id.toolbar_store).findViewById<ImageView>(R.id.imgToolbarFilter).setOnClickListener {
            openFilter()
        }
        findViewById<View>(R.id.toolbar_store).findViewById<EditText>(R.id.etAdminToolBarSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // Runs on every edit and rebuilds the list with a case-insensitive substring match
                // on each title. For example, "cup" matches both "Coffee Cup" and "CUPCAKE". Each
                // match set is shown through a new adapter.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val filteredParticipants = ArrayList<ProductsItem>()
                    val filteredLearnersSize: Int = productsList.size
                    if (filteredLearnersSize > 0) {
                        for (i in 0..<filteredLearnersSize) {
                            if (productsList[i].title?.contains(s!!, true)!!) {
                                filteredParticipants.add(productsList[i])
                            }
                        }
                    }
                    setProductsRv(filteredParticipants)
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        findViewById<View>(R.id.toolbar_store).findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each call sets a new layout manager and adapter. The divider is added only while none
     * exists, so repeated calls do not stack dividers.
     */
    fun setProductsRv(products: List<ProductsItem>) {
        findViewById<RecyclerView>(R.id.rvAllPublicProducts).layoutManager =
            LinearLayoutManager(this@PublicStoreAllProductsActivity)
        if (findViewById<RecyclerView>(R.id.rvAllPublicProducts).itemDecorationCount == 0)
        findViewById<RecyclerView>(R.id.rvAllPublicProducts).addItemDecoration(
            DividerItemDecoration(
                this@PublicStoreAllProductsActivity,
                DividerItemDecoration.VERTICAL
            )
        )
        findViewById<RecyclerView>(R.id.rvAllPublicProducts).adapter =
            PublicStoreProductsAdapter(this@PublicStoreAllProductsActivity, products)
    }


    /**
     * The token string is built but not passed on. The request carries a fixed orgId and the app's
     * package name. Non-200 responses and failures leave productsList and the screen unchanged.
     */
    fun fetchProducts() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqBody = ReqPublicStoreProducts()
        reqBody.orgId = "5cba286eeeedb1120f9f98c4"
        userService.fetchPublicStoreProducts(reqBody, applicationContext.packageName)!!.enqueue(object : Callback<RespPublicStoreProducts?> {
            override fun onResponse(call: Call<RespPublicStoreProducts?>, response: Response<RespPublicStoreProducts?>) {
                if (response.code() == 200) {
                    val productsObject = response.body()
                    productsList.clear()
                    // An empty product array still clears productsList and shows an empty list,
                    // since setProductsRv runs regardless.
                    if (!productsObject!!.products?.isEmpty()!!)
                        productsList?.addAll(productsObject.products as ArrayList<ProductsItem>)
                    setProductsRv(productsObject.products!!)
                }
            }

            override fun onFailure(call: Call<RespPublicStoreProducts?>, t: Throwable) {
                Log.i("hsx", "hbcs")
            }
        })

    }

    /**
     * Mirrors fetchProducts, except the tag goes to the filter endpoint and the tagged results
     * replace productsList.
     */
    fun fetchFilteredProducts(tag: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqBody = ReqPublicStoreProducts()
        reqBody.orgId = "5cba286eeeedb1120f9f98c4"
        userService.fetchPublicStoreProductsWithFilters(reqBody, applicationContext.packageName, tag)!!.enqueue(object : Callback<RespPublicStoreProducts?> {
            override fun onResponse(call: Call<RespPublicStoreProducts?>, response: Response<RespPublicStoreProducts?>) {
                if (response.code() == 200) {
                    val productsObject = response.body()
                    productsList.clear()
                    // Filtered results replace productsList as well, so later text searches
                    // match them.
                    if (!productsObject!!.products?.isEmpty()!!)
                        productsList?.addAll(productsObject.products as ArrayList<ProductsItem>)
                    setProductsRv(productsObject.products!!)
                }
            }

            override fun onFailure(call: Call<RespPublicStoreProducts?>, t: Throwable) {
                Log.i("hsx", "hbcs")
            }
        })
    }

    /**
     * On HTTP 200, each category's name is appended to list in server order. A failure or other
     * status adds nothing, so the filter sheet then gets no tags.
     */
    fun fetchCategories() {
        userService.fetchFilterCategories()!!.enqueue(object : Callback<List<RespCategories>?> {
            override fun onResponse(call: Call<List<RespCategories>?>, response: Response<List<RespCategories>?>) {
                if (response.code() == 200) {
                    val categoriesList = response.body()
                    if (!categoriesList!!.isEmpty()) {
                        val filteredLearnersSize: Int = categoriesList.size
                        if (filteredLearnersSize > 0) {
                            for (i in categoriesList.indices) {
                                list.add(categoriesList[i]?.name!!)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<RespCategories>?>, t: Throwable) {
            }
        })
    }

    /**
     * SplitCompat.install must run after the base context is attached so this activity can use
     * code and resources from dynamically delivered feature modules.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }
}

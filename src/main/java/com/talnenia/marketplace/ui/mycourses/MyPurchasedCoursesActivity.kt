/*
 * Shows the user's purchased courses and products, with search and a category filter in the
 * toolbar. Each onResume shows the progress view and asks MyCourseViewModel for courses. The
 * courseListLiveData observer then builds a new MyCourseAdapter and picks the list, empty or
 * progress layout. Toolbar search text goes to the adapter's filter. The filter icon opens
 * StoreFilterBottomSheetFilter with categories fetched by Retrofit in onCreate, and the chosen
 * position is kept in savedSelectedPositions so the next sheet starts from it. onCreate also loads
 * the user profile and, when it is marked incomplete, shows a bottom sheet that cannot be
 * dismissed.
 */
package com.talnenia.marketplace.ui.mycourses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.play.core.splitcompat.SplitCompat
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.views.store.fragment.StoreFilterBottomSheetFilter
import com.talnenia.connect.model.publicstore.RespCategories
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity
import kotlinx.android.synthetic.main.activity_purchased_courses.*
import kotlinx.android.synthetic.main.layout_marketplace_toolbar.view.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPurchasedCoursesActivity : AppCompatActivity(),
    StoreFilterBottomSheetFilter.StoreFilterListener {

    /**
     * loadFeatureKoin runs once, the first time injectFeature reads this property; later reads
     * return the cached result.
     */
    private val loadFeature by lazy {
        loadFeatureKoin()
    }

    private val profileViewModel: ProfileViewModel by inject()

    private val myCourseViewModel: MyCourseViewModel by inject()

    /**
     * Assigned only in getTagsFromProduct, and setupFilter reads it, so setupFilter must come
     * after getTagsFromProduct or it throws UninitializedPropertyAccessException.
     */
    private lateinit var tagList: ArrayList<String>
    /**
     * Starts at -1 before any sheet has reported a choice. It is sent to each new sheet as
     * "Selected tag position" and replaced by whatever position the sheet's listener returns.
     */
    private var savedSelectedPositions = -1
    private lateinit var courseAdapter: MyCourseAdapter
    private var filterSheet: StoreFilterBottomSheetFilter? = null
    private var isSearchEnabled: Boolean = false
    private var isFromHomepage: Boolean = false

    /**
     * Filled asynchronously by fetchCategories and only ever appended to, so a sheet opened before
     * the response arrives gets the list as it stands at that moment.
     */
    var filterTagList: ArrayList<String> = ArrayList()

    /**
     * super.onBackPressed finishes this activity first. The homepage is started only when the
     * activity was not opened from it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!isFromHomepage) {
            val intent = Intent(this, HomepageActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchased_courses)
        injectFeature()
        setupToolbar()
        setupList()
        fetchCategories()
        // The extra defaults to false when absent, so back navigation then leads to
        // HomepageActivity.
        isFromHomepage = intent.getBooleanExtra("isFromHomepage", false)
        profileViewModel.getUserProfile()
        profileViewModel.profileData().observe(this, Observer {
            it?.let { profile ->
                // Ask for the missing details only when the profile is explicitly incomplete
                profile.completedProfile?.takeIf { !(it) }?.also {

                    // Falls back to extras.email when the top-level email is null or blank.
                    val email = if (profile.email != null && profile.email.isNotBlank()) profile.email
                    else profile.extras.email
                    val editProfileBottomSheet = ProfileDetailsBottomSheetFragment.newInstance(
                        profile.phone,
                        email
                    )

                    editProfileBottomSheet.apply {
                        // Not cancelable, so back or an outside tap won't close the sheet.
                        isCancelable = false
                        this.show(
                            this@MyPurchasedCoursesActivity.supportFragmentManager,
                            "Profile"
                        )
                    }

                }
            }

        })
    }

    private fun injectFeature() = loadFeature

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just creation, so the list is refetched after returning from
        // PrivateStoreLandingActivity.
        showProgress(true)
        myCourseViewModel.getMyCourses()
    }

    /**
     * true shows only llProgress and false shows only llMyCourse; the two are never visible
     * together through this method.
     */
    private fun showProgress(p: Boolean) {

        if (p) {
            llProgress.visibility = View.VISIBLE
            llMyCourse.visibility = View.GONE

        } else {
            llProgress.visibility = View.GONE
            llMyCourse.visibility = View.VISIBLE
        }
    }

    private fun setupToolbar() {
        toolbar_my_courses.tvMarketPlaceToolbarHeading.text = "Purchased Courses & Products"
        toolbar_my_courses.llSearchBarToolbar.visibility = View.VISIBLE

        toolbar_my_courses.imgToolbarSearch.visibility = View.VISIBLE

        // A single icon toggles search mode. Closing search clears the text, which fires
        // onTextChanged and sends an empty query to the adapter's filter.
        toolbar_my_courses.imgToolbarSearch.setOnClickListener {
            if (!isSearchEnabled) {
                toolbar_my_courses.btMarketToolbarBack.visibility = View.GONE
                toolbar_my_courses.etAdminToolBarSearch.visibility = View.VISIBLE

                toolbar_my_courses.imgToolbarSearch.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        com.connect.talnenia.R.drawable.ic_close
                    )
                )
                isSearchEnabled = true
            } else {
                toolbar_my_courses.btMarketToolbarBack.visibility = View.VISIBLE
                toolbar_my_courses.etAdminToolBarSearch.visibility = View.INVISIBLE
                toolbar_my_courses.imgToolbarSearch.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        com.connect.talnenia.R.drawable.ic_search
                    )
                )
                toolbar_my_courses.etAdminToolBarSearch.setText("")
                isSearchEnabled = false
            }

        }

        toolbar_my_courses.imgToolbarFilter.setOnClickListener {
            setupAndOpenFilter()
        }

        toolbar_my_courses.etAdminToolBarSearch.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // The adapter exists only after the first non-empty course list arrives, so
                    // typing before that has no effect.
                    if (::courseAdapter.isInitialized) {
                        courseAdapter.filter.filter(text)
                    }
                }

            }
        )


        toolbar_my_courses.button_back_toolbar.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Registers this activity as the sheet's listener, so a choice made there goes through
     * applyFilter below and changes the adapter, unlike setupAndOpenFilter.
     */
    private fun setupFilter() {
        val bundle = Bundle()
        bundle.putStringArrayList("tag list", tagList)
        bundle.putInt("Selected tag position", savedSelectedPositions)
        filterSheet = StoreFilterBottomSheetFilter.newInstance(bundle)
        filterSheet!!.show(supportFragmentManager, "Filter")
        filterSheet!!.setFilterListener(this)

    }

    /**
     * Collects each distinct category name from the products in order of first appearance. The !!
     * throws if any product has no productCategory.
     */
    fun getTagsFromProduct(productsList: List<JsonMemberPrivateItem>) {
        tagList = ArrayList()

        for (item in productsList) {
            val category = item.productCategory!!.name
            if (!(tagList.contains(category)))
                tagList.add(category.toString())
        }
    }

    /**
     * A non-empty tag narrows the adapter and an empty one clears the tag filter; the position is
     * saved in both cases. courseAdapter must already be initialized.
     */
    override fun applyFilter(list: String, positionList: Int) {

        if (list.isNotEmpty()) {
            courseAdapter.applyTagFilter(list)
            savedSelectedPositions = positionList
        } else {
            courseAdapter.clearTagFilter()
            savedSelectedPositions = positionList
        }
    }

    fun setupList() {
        rv_store_my_courses.layoutManager = LinearLayoutManager(this)
        rv_store_my_courses.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // For example, 3 items hide the progress view and install a new adapter. Null data shows
        // the empty view and hides the search icon, and an empty or null items list shows the
        // empty view.
        myCourseViewModel.courseListLiveData.observe(this, Observer {
            enableEmptyCourse(false)
            if (it.data == null) {
                enableEmptyCourse(true)
                toolbar_my_courses.imgToolbarSearch.visibility = View.INVISIBLE
            } else {
                val items = it.data?.items

                if (items != null) {
                    if (items.isNotEmpty()) {
                        showProgress(false)
                        enableEmptyCourse(false)
                        // A fresh adapter replaces the old one on each emission, and the text
                        // watcher and applyFilter always use this latest instance.
                        courseAdapter = MyCourseAdapter(this, items, setupListListener(this))
                        rv_store_my_courses.adapter = courseAdapter
                    } else {
                        enableEmptyCourse(true)
                    }
                } else {
                    enableEmptyCourse(true)
                }
            }

        })
        btBuyCourses.setOnClickListener {
            startActivity(Intent(this, PrivateStoreLandingActivity::class.java))
        }
    }

    /**
     * With true, showProgress(false) runs last, so its visibility settings for llProgress and
     * llMyCourse are the ones that remain.
     */
    internal fun enableEmptyCourse(p: Boolean) {
        if (p) {
            tvNoCourseFoundMsg.text = "No course found!"
            llEmptyCourses.visibility = View.VISIBLE
            llMyCourse.visibility = View.GONE
            showProgress(false)

        } else {
            llEmptyCourses.visibility = View.GONE
            llMyCourse.visibility = View.VISIBLE
        }
    }

    fun fetchCategories() {
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callback on the main thread, so filterTagList is changed there.
        ApiUtils.getUserService().fetchFilterCategories().enqueue(object : Callback<List<RespCategories>>{
            override fun onResponse(
                call: Call<List<RespCategories>>,
                response: Response<List<RespCategories>>
            ) {
                // Only HTTP 200 is used; body()!! throws if that response has no body, and a null
                // category name throws at category.name!!.
                if(response.code() == 200){
                    val fetchCategories = response.body()!!
                    if(!fetchCategories.isNullOrEmpty()){
                        for(category in fetchCategories){
                            filterTagList.add(category.name!!)
                        }
                    }
                }
            }

            // Failures are ignored, and filterTagList keeps whatever it held before.
            override fun onFailure(call: Call<List<RespCategories>>, t: Throwable) {

            }

        })
    }


    /**
     * The listener set here only records the chosen position; both branches do the same thing and
     * the course list is not filtered from this sheet.
     */
    private fun setupAndOpenFilter() {
        val bundle = Bundle()
        bundle.putStringArrayList("tag list", filterTagList)
        bundle.putInt("Selected tag position", savedSelectedPositions)
        filterSheet = StoreFilterBottomSheetFilter.newInstance(bundle)
        filterSheet?.show(supportFragmentManager, "Filter")
        filterSheet?.apply {
            setFilterListener(object : StoreFilterBottomSheetFilter.StoreFilterListener {
                override fun applyFilter(list: String, positionList: Int) {
                    if (list.isNotBlank()) {
                        savedSelectedPositions = positionList
                    } else {
                        savedSelectedPositions = positionList
                    }
                }

            })
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)

        // Called after super.attachBaseContext so that code and resources from installed Play
        // feature modules can be reached by this activity.
        SplitCompat.install(this)
    }
}

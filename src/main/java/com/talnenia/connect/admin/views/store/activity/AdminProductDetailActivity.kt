/*
 * Shows one store product to an admin and lets them recommend it to batches or delete it. onCreate
 * reads the product from the launching intent and fills the slider, the texts and the description
 * WebView. It also starts loading the organisation's batches, which the recommend dialog needs.
 * The batches and batchList fields are kept in the same order, so a dialog index or name can be
 * matched back to a batch. Recommending and deleting are each sent as an asynchronous Retrofit
 * call and report their outcome with a toast.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.smarteist.autoimageslider.SliderView
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.store.GalleryItem
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqDeleteProduct
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespDeleteProduct
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.adapter.AdminSliderAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AdminProductDetailActivity : AppCompatActivity() {
    /**
     * Charge percentage shown on screen; it ends up set from the stored "charges" preference in
     * onCreate.
     */
    var razorpaycharges: Double = 0.0
    var productDetail: JsonMemberPrivateItem = JsonMemberPrivateItem()
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    var batches: ArrayList<BatchesItem> = ArrayList()
    var batchList: ArrayList<String> = ArrayList()
    private val TAG = "HomeWorkCreate"
    /**
     * Ids of the batches picked in the last submitted dialog; they stay between dialog openings,
     * and onCancel checks them.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    private val batchViewModel: BatchViewModel by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_product_detail)
        // Throws if the activity was started without extras or without a "productdetails" entry of
        // this type.
        productDetail = intent.extras!!.getSerializable("productdetails") as JsonMemberPrivateItem
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Product Details"

        batches = arrayListOf()
        batchList = arrayListOf()
        batchViewModel.fetchAllBatchesInOrg()
        // Each emission replaces batches with the fetched list and rebuilds batchList from it in
        // the same order, so batchList[j] names batches[j].
        batchViewModel.orgBatches.observe(this) { it ->
            batchList.clear()
            batches.clear()
            batches = it.batches as ArrayList<BatchesItem>
            for (j in 0 until batches.size) {
                batchList.add(batches[j].name!!)
            }
        }

        Prefs.getDouble("charges", 0.00)
        razorpaycharges = Prefs.getDouble("charges", 0.00) + 2.36
        // The value kept is the stored "charges" percentage, or 2.95 when none is stored, the same
        // key and default getGSTAmount reads.
        razorpaycharges = Prefs.getDouble("charges", 2.95)


        findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(
            AdminSliderAdapter(
                this@AdminProductDetailActivity,
                productDetail.gallery as List<GalleryItem>
            )
        )

        findViewById<TextView>(R.id.tvProdTitle).text = productDetail.title
        // productCategory must be non-null here; the category text is only set when it has a name.
        if (productDetail.productCategory!!.name != null)
            findViewById<TextView>(R.id.tvProdCategory).text =
                productDetail.productCategory!!.name.toString()

        findViewById<TextView>(R.id.tvRazorpayCharges).text = "${roundOffDecimal(razorpaycharges)} %"
        // Price minus the charge share, that is price * 100 / (100 + rate); e.g. price 100 at rate
        // 2.95 gives 97.1345..., which rounds up to 97.14.
        val gstAmount = productDetail.price!!.toDouble() - getGSTAmount(productDetail.price!!)

        findViewById<TextView>(R.id.tvYouGet).text = "Rs ${roundOffDecimal(gstAmount)}"
        findViewById<TextView>(R.id.tvProdSp).text = "Rs ${productDetail.price}"
        // HTML descriptions are loaded as they are; plain text is first wrapped by
        // utils.getHtmlString so the WebView can render it.
        if (detectHtml.isHtml(productDetail.description)) {
            findViewById<WebView>(R.id.wbProdDesc).loadDataWithBaseURL(
                null,
                productDetail.description!!,
                "text/html",
                null,
                null
            )
        } else {
            findViewById<WebView>(R.id.wbProdDesc).loadDataWithBaseURL(
                null,
                utils.getHtmlString(productDetail.description!!),
                "text/html",
                null,
                null
            )
        }

        // The product id is wrapped in a list because recommendProd sends a list of products.
        findViewById<LinearLayout>(R.id.llRecommend).setOnClickListener {
            val productlist = ArrayList<String>()
            productlist.add(productDetail.id!!)
            this.showMultiSelectDialog(productlist)
        }
        findViewById<TextView>(R.id.tvDeleteProduct).setOnClickListener { deleteProd(productDetail.id!!) }
    }

    // Share of the amount taken by the stored charge percentage
    private fun getGSTAmount(Amt: Double): Double {
        // Equals Amt * rate / (100 + rate), the part of a rate-inclusive amount taken by the rate;
        // e.g. Amt 100, rate 2.95 gives about 2.8655.
        val taxpercent = Prefs.getDouble("charges", 2.95)
        return Amt - (100 / (100 + taxpercent)) * Amt
    }



    private fun showMultiSelectDialog(prodList: List<String>) {

        // Dialog ids are the positions in batchList, built by getMultiSelectModelList.
        val data = getMultiSelectModelList(batchList)
        MultiSelectDialog()
            .title("Select Batches for Recommending") //setting title for dialog
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(data) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {

                    // Selections are matched back to batches by name, so every batch whose name
                    // was chosen is added, including more than one batch with the same name.
                    if (selectedIds!=null){
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        for (a in 0 until batches.size) {
                            if (selectedNames!!.contains(batches[a].name)) {
                                selectedBatchId.add(
                                    batches[a]._id!!
                                )
                                selectedBatchName.add(
                                    batches[a].name!!
                                )
                            }
                        }

                        // The recommendation is only sent after a submit with a non-null
                        // selection.
                        recommendProd(prodList, selectedBatchId)

                    }

                }

                override fun onCancel() {
                    // The toast only shows when no batch was chosen in an earlier submit on this
                    // screen.
                    if (selectedBatchId.isEmpty()) {
                        Toast.makeText(
                            this@AdminProductDetailActivity,
                            "Select one or more Batches",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }


            })
            .show(supportFragmentManager, TAG)

    }

    private fun getMultiSelectModelList(list: ArrayList<String>):
            ArrayList<MultiSelectModel> {
        val multiSelectModelList = ArrayList<MultiSelectModel>()
        // Each name gets its list index as id, e.g. ["A", "B"] becomes (0, "A") and (1, "B").
        for (j in 0 until list.size) {
            multiSelectModelList.add(MultiSelectModel(j, list[j]))
        }
        return multiSelectModelList
    }

    fun recommendProd(id: List<String>, batchList: List<String>) {
        // The saved token is sent as a bearer header together with the organisation id from
        // preferences.
        val token = "Bearer " + Prefs.getString("token", " ")
        val user = ReqRecommendProducts()
        user.batches = batchList
        user.orgId = Prefs.getString("my_organization", "")
        user.products = id


        val response: Call<RespRecommendProducts> = userService.recommendProducts(token, user)
        response.enqueue(object : Callback<RespRecommendProducts> {

            // Network or conversion failures end up here; unsuccessful HTTP responses go to
            // onResponse instead.
            override fun onFailure(call: Call<RespRecommendProducts>, t: Throwable) {
                Toast.makeText(
                    this@AdminProductDetailActivity,
                    "Error recommending product",
                    Toast.LENGTH_SHORT
                ).show()

            }

            override fun onResponse(
                call: Call<RespRecommendProducts>,
                response: Response<RespRecommendProducts>
            ) {
                // Only 2xx responses show the success toast; other codes give no message.
                if (response.isSuccessful) {
                    val userData = response.body()
                    Toast.makeText(
                        this@AdminProductDetailActivity,
                        "Recommended successfully to Students",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }

        })
    }

    fun deleteProd(id: String) {

        val token = "Bearer " + Prefs.getString("token", " ")
        val user = ReqDeleteProduct()
        user.orgId = Prefs.getString("my_organization", "")
        user.productId = id


        val response: Call<RespDeleteProduct> = userService.deleteStoreProduct(token, user)
        response.enqueue(object : Callback<RespDeleteProduct> {
            override fun onResponse(
                call: Call<RespDeleteProduct>,
                response: Response<RespDeleteProduct>
            ) {
                // Only status 200 counts as success; any other code, including other 2xx, shows
                // the error toast.
                if (response.code() == 200) {
                    Toast.makeText(
                        this@AdminProductDetailActivity,
                        "Product deleted successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Closes this screen after a successful delete, returning to the previous one.
                    onBackPressed()
                } else {
                    Toast.makeText(
                        this@AdminProductDetailActivity,
                        "Error Deleting product",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }

            override fun onFailure(call: Call<RespDeleteProduct>, t: Throwable) {
                Toast.makeText(
                    this@AdminProductDetailActivity,
                    "Error Deleting product",
                    Toast.LENGTH_SHORT
                ).show()

            }
        })
    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        // CEILING rounds toward positive infinity at two decimals, e.g. 2.951 becomes 2.96 and
        // -1.234 becomes -1.23.
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    fun fDiv(dividend: Int, divisor: Int): Double {
        // Both operands are widened first so the division is not an integer one, e.g. 7 and 2 give
        // 3.5; a zero divisor gives Infinity or NaN instead of an exception.
        return dividend.toDouble() / divisor.toDouble();
    }

}

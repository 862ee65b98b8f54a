/*
 * Reads the form fields and requires a title and a numeric price. It then builds a
 * ReqAddStoreProduct with the organization id from Prefs and posts it through UserService with a
 * bearer token. Success shows the server's message and finishes. A failure or a non-2xx response
 * shows an error toast and keeps the form open for another try.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.GalleryItem
import com.talnenia.connect.admin.model.store.ProductCategory
import com.talnenia.connect.admin.model.store.ReqAddStoreProduct
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds a product to the institute's own store: the fields the store lists (title, description,
 * price, category, an image). The store tab reloads its lists when this screen closes.
 */
class AddProductsActivity : AppCompatActivity() {

    /**
     * Taken from ApiUtils when the activity is constructed.
     */
    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_products)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Add Product"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.btSaveProduct).setOnClickListener {
            addProduct()
        }
    }

    /**
     * Reads a field by id and trims surrounding whitespace, so a field holding only spaces counts
     * as empty.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    fun addProduct() {
        val title = text(R.id.etProductTitle)
        val price = text(R.id.etProductPrice).toDoubleOrNull()
        if (title.isEmpty() || price == null) {
            Toast.makeText(this, "Enter the product's title and price", Toast.LENGTH_SHORT).show()
            return
        }
        // An empty image field sends an empty gallery rather than one blank item. Otherwise its
        // text becomes the single gallery entry.
        val image = text(R.id.etProductImage)
        // Only title and price are checked, so description and category may go as empty strings. A
        // missing organization preference sends an empty org id.
        val req = ReqAddStoreProduct(
            orgId = Prefs.getString("my_organization", ""),
            title = title,
            description = text(R.id.etProductDescription),
            price = price,
            productCategory = ProductCategory(text(R.id.etProductCategory)),
            gallery = if (image.isEmpty()) emptyList() else listOf(GalleryItem(image))
        )
        val auth = "Bearer " + Prefs.getString("token", " ")
        // With Retrofit on Android, enqueue runs the call in the background and delivers both
        // callbacks on the main thread, so the toasts and finish run there.
        userService.addStoreProduct(auth, req).enqueue(object : Callback<RespAddStoreProduct> {
            override fun onFailure(call: Call<RespAddStoreProduct>, t: Throwable) {
                Toast.makeText(this@AddProductsActivity, "Error adding product", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespAddStoreProduct>, response: Response<RespAddStoreProduct>) {
                // isSuccessful covers 2xx codes only. Any other code gets the same error toast as
                // a failed call.
                if (response.isSuccessful) {
                    Toast.makeText(this@AddProductsActivity, response.body()?.message, Toast.LENGTH_SHORT).show()
                    // The screen closes after any 2xx response, even one whose body has no
                    // message.
                    finish()
                } else {
                    Toast.makeText(this@AddProductsActivity, "Error adding product", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}

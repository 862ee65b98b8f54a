/*
 * Cart screen driven by CartViewModel. onCreate loads the split's Koin definitions, subscribes to
 * every result and error stream, wires up the buttons and asks for the cart. Any reply that
 * changes the cart, such as a coupon being applied or removed or a payment being confirmed, leads
 * to a fresh getCart, and showCart redraws everything from that reply. Checkout is a chain:
 * checkoutCart, then commitCart with the returned cart id, then the payment sheet for the order.
 * The result comes back to onPaymentSuccess or onPaymentError.
 */
package com.talnenia.marketplace.ui.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.marketplace.ReqAddToCart
import com.talnenia.connect.model.marketplace.ReqCheckoutCart
import com.talnenia.connect.model.marketplace.ReqCommitCart
import com.talnenia.connect.model.marketplace.RespCart
import com.talnenia.connect.utils.TextUtils
import com.talnenia.marketplace.R
import com.talnenia.marketplace.di.loadMarketplaceModules
import com.talnenia.marketplace.ui.cart.viewmodel.CartViewModel
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * The cart: its items (each can be removed), a coupon code, the amounts, and checkout, which
 * commits the cart to a payment order and opens the payment gateway.
 */
class CartActivity : AppCompatActivity(), PaymentResultWithDataListener {

    /**
     * Resolved lazily on first use, which comes after loadMarketplaceModules has run in onCreate.
     */
    private val cartViewModel: CartViewModel by inject()
    /**
     * Id of the cart last shown; onPaymentSuccess uses it to check the payment.
     */
    private var cartId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before cartViewModel is first used below, or Koin cannot build it.
        loadMarketplaceModules()
        setContentView(R.layout.activity_cart)
        val toolbar = findViewById<View>(R.id.toolbar_cart)
        toolbar.findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = "Cart"
        toolbar.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rv_marketplace_cart).layoutManager = LinearLayoutManager(this)

        // Removing an item returns the updated cart, so both streams redraw the screen the same
        // way.
        cartViewModel.cartListLiveData.observe(this) { showCart(it.data) }
        cartViewModel.removeFromCartLiveData.observe(this) { showCart(it.data) }
        cartViewModel.cartListError.observe(this) { showMessage(it) }
        cartViewModel.removeFromCartError.observe(this) { showMessage(it) }
        // The reply carries a message but no cart, so the cart is fetched again to show the new
        // amounts.
        cartViewModel.applyCouponCodeResponse().observe(this) {
            showMessage(it.message)
            cartViewModel.getCart()
        }
        cartViewModel.applyCouponCodesError.observe(this) { showMessage(it) }
        cartViewModel.removeCouponCodeResponse().observe(this) { cartViewModel.getCart() }
        // A reply without a cart id ends the chain here without a message.
        cartViewModel.checkoutCartLiveData.observe(this) { cart ->
            cart.data?._id?.let { cartViewModel.commitCart(ReqCommitCart(it)) }
        }
        cartViewModel.checkoutCartError.observe(this) { showMessage(it) }
        // Opening the payment sheet from this activity makes it the receiver of the result through
        // PaymentResultWithDataListener.
        cartViewModel.commitCartLiveData.observe(this) { order ->
            val options = JSONObject()
            options.put("order_id", order.razorpayOrderId)
            options.put("amount", order.amount)
            Checkout().open(this, options)
        }
        cartViewModel.commitCartError.observe(this) { showMessage(it) }
        cartViewModel.paymentStatus.observe(this) {
            // Only "paid" counts as success; any other status shows the failure message.
            if (it.status == "paid") {
                showMessage(getString(R.string.text_payment_success_full))
                cartViewModel.getCart()
            } else showMessage(getString(R.string.sorry_payment_failed))
        }
        cartViewModel.paymentStatusError.observe(this) { showMessage(it) }

        findViewById<Button>(R.id.btnUseCode).setOnClickListener {
            // The code is sent exactly as typed, without trimming.
            cartViewModel.applyCouponCode(findViewById<EditText>(R.id.etCode).text.toString())
        }
        findViewById<Button>(R.id.btnRemoveCode).setOnClickListener { cartViewModel.removeCouponCode() }
        findViewById<Button>(R.id.btCheckoutCart).setOnClickListener {
            cartViewModel.checkoutCart(ReqCheckoutCart())
        }
        // The progress bar stays visible until the first showCart.
        findViewById<View>(R.id.pbCart).visibility = View.VISIBLE
        cartViewModel.getCart()
    }

    private fun showCart(cart: RespCart.Cart?) {
        findViewById<View>(R.id.pbCart).visibility = View.GONE
        // A null cart clears the id, so a later payment success checks nothing.
        cartId = cart?._id
        val items = cart?.items.orEmpty()
        // No items, or no cart at all, shows the empty state instead of the list.
        findViewById<View>(R.id.llEmptyCart).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.llRvCart).visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter is built on each redraw; its remove callback sends the item's id.
        findViewById<RecyclerView>(R.id.rv_marketplace_cart).adapter = CartAdapter(items) {
            cartViewModel.removeFromCart(ReqAddToCart(it))
        }
        // Missing amounts are shown as 0.0 passed through TextUtils.roundOffDecimal.
        findViewById<TextView>(R.id.tvTotalCost).text = "₹ ${TextUtils.roundOffDecimal(cart?.total ?: 0.0)}"
        findViewById<TextView>(R.id.tvDiscount).text = "- ₹ ${TextUtils.roundOffDecimal(cart?.discount ?: 0.0)}"
        findViewById<TextView>(R.id.tvTotalPayable).text = "₹ ${TextUtils.roundOffDecimal(cart?.payable ?: 0.0)}"
        val code = cart?.couponCode
        // With a coupon applied, the applied-code row replaces the entry row; without one, the
        // entry row is shown instead.
        findViewById<View>(R.id.llAppliedCode).visibility = if (code.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.llApplyCoupon).visibility = if (code.isNullOrEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvCouponCode).text = code ?: ""
    }

    private fun showMessage(message: String?) {
        // A null message falls back to a generic text.
        Toast.makeText(this, message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        // The payment id from the sheet is not used; the server is asked about the cart instead.
        cartId?.let { cartViewModel.getPaymentStatus(it) }
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        showMessage(getString(R.string.sorry_payment_failed))
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }

    private class CartAdapter(val items: List<RespCart.CartItem>, val remove: (String) -> Unit) :
        RecyclerView.Adapter<CartAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_cart, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.tvCartCourseName).text = item.title
            holder.itemView.findViewById<TextView>(R.id.tvCartOrgName).text = item.orgName
            holder.itemView.findViewById<TextView>(R.id.tvPrice).text =
                "₹ ${TextUtils.roundOffDecimal(item.payable_cost ?: 0.0)}"
            /**
             * An item without an id leaves its remove button doing nothing.
             */
            holder.itemView.findViewById<View>(R.id.btCartRemove).setOnClickListener { item._id?.let(remove) }
        }

        override fun getItemCount() = items.size
    }
}

/** A product added through [cartViewModel] opens the cart; a refusal shows the server's message. */
fun AppCompatActivity.openCartOnAdd(cartViewModel: CartViewModel) {
    // Each add reply opens a new cart screen; both observers follow this activity's lifecycle.
    cartViewModel.addToCartLiveData.observe(this) { startActivity(Intent(this, CartActivity::class.java)) }
    cartViewModel.addToCartError.observe(this) {
        // A null error falls back to a fixed text.
        Toast.makeText(this, it ?: "Could not add to cart", Toast.LENGTH_SHORT).show()
    }
}

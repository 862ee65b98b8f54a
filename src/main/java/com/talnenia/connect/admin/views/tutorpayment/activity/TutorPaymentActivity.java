/*
 * Opens a checkout from onCreate and receives the result through PaymentResultWithDataListener,
 * which this activity implements. The static view fields are assigned before startPayment, so both
 * result callbacks can reach them. onPaymentSuccess goes through setFinalText(true), while
 * onPaymentError sets the cards and message directly. The options come from Prefs, and the order
 * id comes from the intent.
 */
package com.talnenia.connect.admin.views.tutorpayment.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.connect.talnenia.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.talnenia.connect.retrofit.UserService;

import org.json.JSONObject;

/**
 * Starts a checkout for the order passed in the intent and shows a success or failure card.
 */
public class TutorPaymentActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    /**
     * Views are static so setFinalText can reach them without an instance; they keep the last
     * activity's views alive.
     */
    static CardView cdSuccess;
    static CardView cdFailed;
    UserService userService;
    String orderid;
    static RelativeLayout bt_Done;
    static RelativeLayout bt_StartQuiz;
    static RelativeLayout btDone_one;
    public static TextView textView;
    String type="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // These assignments come before startPayment because both result callbacks write to the
        // static views.
        cdSuccess=(CardView) findViewById(com.deracinate.connect.R.id.cdSuccess);
        cdFailed=(CardView)findViewById(com.deracinate.connect.R.id.cdFailed);
        btDone_one=(RelativeLayout)findViewById(com.deracinate.connect.R.id.btDone_one);
        bt_StartQuiz=(RelativeLayout)findViewById(com.deracinate.connect.R.id.btStartQuiz);
        // The order id must come in the "razorpayOrderId" extra; if it is missing, a null order_id
        // is sent to checkout.
        orderid=getIntent().getStringExtra("razorpayOrderId");
        textView=(TextView)findViewById(us.zoom.videomeetings.R.id.textView);
        type=getIntent().getStringExtra("type");
        // Checkout opens at once, during onCreate, after the views and the order id are in place.
        startPayment();
        btDone_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bypasses the blocked onBackPressed() override below
                TutorPaymentActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Left empty so the back key cannot leave during payment; btDone_one is the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    public static void tutorFeeCallback(){

    }

    /**
     * Any exception while building the options or opening checkout is caught and shown in a toast,
     * and the cards keep their layout's initial state.
     */
    public void startPayment() {

        Checkout checkout = new Checkout();


        try {
            JSONObject options = new JSONObject();
            options.put("name", Prefs.getString("app_name",""));
            options.put("description", "Subcription Charges");
            // Falls back to a fixed logo URL when no "applogo" preference is stored.
            String url = Prefs.getString("applogo", "https://cdn.example/1569501331820.png");//Please also check accessiblity of  imge url.
            options.put("image", url);
            options.put("currency", "INR");
            options.put("order_id", orderid);

            JSONObject prefill = new JSONObject();
            prefill.put("email", "");
            prefill.put("contact", "");

            options.put("prefill", prefill);
            // The result comes back to this activity because it implements
            // PaymentResultWithDataListener.
            checkout.open(TutorPaymentActivity.this, options);
        } catch (Exception e) {
            Toast.makeText(TutorPaymentActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        String paymentId = paymentData.getPaymentId();
        String signatureId = paymentData.getSignature();
        String orderId = paymentData.getOrderId();
        // The success card is shown through the same static helper that setFinalText exposes.
        setFinalText(true);

    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // The failure card is shown and the success card hidden, so only one is ever visible.
        cdFailed.setVisibility(View.VISIBLE);
        cdSuccess.setVisibility(View.GONE);
        textView.setText("Payment Failure");
    }

    /**
     * The static views must be set by onCreate first, or this call throws a NullPointerException.
     */
    public static void setFinalText(Boolean isPaymentSuccess) {
        // Unboxes the argument, so passing null throws.
        if(isPaymentSuccess){
            textView.setText("Payment Success");
            cdSuccess.setVisibility(View.VISIBLE);
            cdFailed.setVisibility(View.GONE);
        }else {
            textView.setText("Payment Failed");
            cdFailed.setVisibility(View.VISIBLE);
            cdSuccess.setVisibility(View.GONE);
        }
    }

}

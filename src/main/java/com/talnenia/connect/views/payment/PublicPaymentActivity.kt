/*
 * Looks up the organization tied to this app's package name and shows its name, tagline, payment
 * link and contacts. The lookup runs asynchronously from onCreate and fills instName and orgId,
 * which the Pay button forwards to PublicPaymentInputActivity. If Pay is tapped before a 200 reply
 * arrives, or the lookup fails, both extras go out as empty strings.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgIdV2
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublicPaymentActivity : AppCompatActivity() {

    val userService = ApiUtils.userService
    var instName = ""
    var orgId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_payment)

        fetchOrgFromPkg()
        findViewById<MaterialButton>(R.id.btnPay).setOnClickListener {
            startActivity(
                Intent(this, PublicPaymentInputActivity::class.java).putExtra(
                    "instName",
                    instName
                ).putExtra("orgId", orgId)
            )
        }
    }

    fun fetchOrgFromPkg(){
        val reqOrgId = ReqOrgId()
        reqOrgId.size = ""
        val pkg = applicationContext.packageName
        val bvalue = userService.fetchOrgFromPkgV2(pkg,reqOrgId)
        bvalue.enqueue(object: Callback<RespOrgIdV2> {
            override fun onResponse(
                call: Call<RespOrgIdV2>,
                response: Response<RespOrgIdV2>
            ) {
                // Only a 200 updates the screen, and other codes or failures leave the layout's
                // default text.
                if(response.code()==200){
                    val orgStudent=response.body()
                    // These fall back to empty when the body or field is null, but the views below
                    // need a non-null body and throw on a null one.
                    instName = orgStudent?.name ?:""
                    orgId=orgStudent?.id?:""
                    findViewById<TextView>(R.id.tvInstName).text=orgStudent!!.name
                    findViewById<TextView>(R.id.tvTagLine).text=orgStudent.tagline
                    // The payment link is built from the organization's prefix.
                    findViewById<TextView>(R.id.tvUrl).text="https://${orgStudent.prefix}.tutorportal.example/pay"
                    findViewById<TextView>(R.id.tvHelpDesk).text=orgStudent.location?.phone ?:""
                    findViewById<TextView>(R.id.tvInstEmail).text=orgStudent.location?.email ?:""
                }
            }
            override fun onFailure(call: Call<RespOrgIdV2>, t: Throwable) {
            }
        })
    }
}

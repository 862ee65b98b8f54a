package com.talnenia.connect.views.homepage

import androidx.appcompat.app.AppCompatActivity
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.ReqRecommendedProducts
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A signed-in shell screen: reaches the server and ends the session. */
open class BaseActivity : AppCompatActivity() {
    private val baseUtils: Utils by inject()
    private val baseApplicationDao: ApplicationDao by inject()

    fun getUserService(): UserService = ApiUtils.getUserService()

    /** Expires the session's token on the server, then logs out here whatever the answer. */
    fun expireUserToken() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqList = ReqRecommendedProducts()
        reqList.orgId = Prefs.getString("my_organization", "")
        getUserService().expireUserTokenApi(token, reqList).enqueue(object : Callback<RespAddStoreProduct> {
            override fun onResponse(call: Call<RespAddStoreProduct>, response: Response<RespAddStoreProduct>) {
                baseUtils.logoutUser(this@BaseActivity, this@BaseActivity, baseApplicationDao)
            }

            override fun onFailure(call: Call<RespAddStoreProduct>, t: Throwable) {
                baseUtils.logoutUser(this@BaseActivity, this@BaseActivity, baseApplicationDao)
            }
        })
    }
}

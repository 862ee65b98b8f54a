package com.talnenia.marketplace.ui.accesscourse

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.Section
import com.talnenia.connect.model.marketplace.RespPackage
import com.talnenia.connect.utils.Constants
import com.talnenia.marketplace.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/** One section ("course id", "section numbr") of a purchased course: its contents, by name. */
class ViewCourseActivity : AppCompatActivity() {

    private val marketPlaceRepository: MarketPlaceRepository by inject()
    private var content: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_course)
        findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        val packageId = intent.getStringExtra("course id") ?: ""
        val number = intent.getIntExtra("section numbr", 0)
        findViewById<TextView>(R.id.tvViewCourseorgName).text =
            intent.getStringExtra(com.talnenia.marketplace.utils.Constants.KEY_ORG_NAME) ?: ""
        val list = findViewById<RecyclerView>(R.id.rv_marketplace_viewCourse)
        list.layoutManager = LinearLayoutManager(this)
        content = marketPlaceRepository.getPackageContent(Prefs.getString(Constants.MY_ORGANIZATION, ""), packageId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: RespPackage ->
                val section = it.data?.sections?.getOrNull(number)
                findViewById<TextView>(R.id.tvViewCourseName).text = section?.name
                list.adapter = ContentAdapter(section?.contents.orEmpty())
            }, { it: Throwable -> Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show() })
    }

    override fun onDestroy() {
        content?.dispose()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }

    private class ContentAdapter(val contents: List<Section.SectionContent>) : RecyclerView.Adapter<ContentAdapter.Holder>() {
        class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            View.inflate(parent.context, android.R.layout.simple_list_item_1, null) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = contents[position].name
        }

        override fun getItemCount() = contents.size
    }
}

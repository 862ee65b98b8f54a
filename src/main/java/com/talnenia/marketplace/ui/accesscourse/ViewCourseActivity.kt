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
import com.talnenia.connect.customviews.QuizInstructionDialog
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.Section
import com.talnenia.connect.model.marketplace.RespPackage
import com.talnenia.connect.utils.Constants
import com.talnenia.marketplace.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/** One section ("course id", "section numbr") of a purchased course: its contents, by name; a quiz opens its instructions. */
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
                list.adapter = ContentAdapter(section?.contents.orEmpty(), this::onClick)
            }, { it: Throwable -> Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show() })
    }

    /** A tapped content (numbered from 1): a quiz shows its instructions, from which it starts. */
    fun onClick(content: Section.SectionContent, number: Int) {
        if (content.type != "quiz") return
        QuizInstructionDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList("quiz_ins", ArrayList(content.instructions.orEmpty()))
                putString("quiz_id", content._id)
                putString("quiz_name", content.name)
                content.duration?.let { putLong("duration", it) }
            }
        }.show(supportFragmentManager, "quiz_instructions")
    }

    override fun onDestroy() {
        content?.dispose()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }

    private class ContentAdapter(val contents: List<Section.SectionContent>,
                                 val listener: (Section.SectionContent, Int) -> Unit) : RecyclerView.Adapter<ContentAdapter.Holder>() {
        class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            View.inflate(parent.context, android.R.layout.simple_list_item_1, null) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = contents[position].name
            holder.name.setOnClickListener { listener(contents[position], position + 1) }
        }

        override fun getItemCount() = contents.size
    }
}

/*
 * Builds the compose screen on top of CreateNotificationViewModel. onCreate reads the intent,
 * feeds the title and text fields into the view model, then setupProducts, setupSchedule and
 * setupObservers tie each group of widgets to the view model's LiveData. Last, it asks for the
 * redirect destinations. Every choice goes into the view model through its setters, and every
 * result comes back only through observed LiveData; each success shows a message and finishes the
 * activity. Sending takes two steps: Send opens a confirmation sheet, and that sheet's
 * DismissEvent on the EventBus calls submitNotification. The event is received only between
 * onStart and onStop.
 */
package com.talnenia.connect.admin.views.notification.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.notification.NotificationObject
import com.talnenia.connect.admin.model.notification.ProductModel
import com.talnenia.connect.admin.views.notification.fragment.ImageBannerSelectFragment
import com.talnenia.connect.admin.views.notification.fragment.NotificationConfirmationFragment
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Composes a push notification for batches or courses: title, text, banner, the screen it opens,
 * now or at a chosen time; or saves it as a template. "mode" is "mode_create", "mode_create_batch"
 * (with "batchID" chosen) or "mode_template_edit" (with "request_id" and "notification_object").
 */
class CreateNotificationActivity : AppCompatActivity() {
    private val viewModel: CreateNotificationViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * A picker result is handled only when it comes back under this request code.
     */
    private val REQUEST_CODE_PICK_IMAGE = 1001
    /**
     * Starts as mode_create and is replaced in onCreate from the intent. It picks the heading and
     * decides whether Save Template edits a template or creates one.
     */
    private var mode = "mode_create"
    /**
     * Runs parallel to the redirect spinner's items. Index 0 is null for the no-redirect entry,
     * followed by one link per destination, so a spinner position indexes straight into this list.
     */
    private var redirects: List<String?> = listOf()
    /**
     * Holds the schedule values in the same order as the time spinner's labels. The spinner shows
     * the map's keys, and a chosen position is mapped back to the value stored here.
     */
    private var times: List<String> = listOf()
    /**
     * Holds the redirect link of a prefilled notification until the destinations arrive, so the
     * spinner can then be set to it. When null, the spinner stays on no redirect.
     */
    private var presetRedirect: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notification)
        // A missing extra falls back to plain creation.
        mode = intent.getStringExtra("mode") ?: "mode_create"
        findViewById<View>(R.id.btCreateBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvCreateHeading).setText(
            if (mode == "mode_template_edit") R.string.notification_edit_template else R.string.notification_create
        )
        // The view model gets the app's package name and its visible label, which is read from the
        // application info through the package manager.
        viewModel.setAppPackage(packageName)
        viewModel.setAppName(applicationInfo.loadLabel(packageManager).toString())

        val title = findViewById<EditText>(R.id.etNotificationTitle)
        val text = findViewById<EditText>(R.id.etNotificationText)
        // Each edit replaces the title or description in the view model with the whole current
        // text. The setText calls in the prefill below also fire these listeners, which is why the
        // listeners are attached first.
        title.doAfterTextChanged { viewModel.setTitle(it.toString()) }
        text.doAfterTextChanged { viewModel.setDescription(it.toString()) }
        (intent.getSerializableExtra("notification_object") as? NotificationObject)?.let {
            title.setText(it.title)
            text.setText(it.text)
            viewModel.setImageLink(it.imageBanner ?: "")
            presetRedirect = it.redirectTo
        }
        // Only batch mode marks the view model as started from a batch. A missing batchID is
        // passed on as an empty string.
        if (mode == "mode_create_batch") {
            viewModel.setIsCreatingFromBatch(true)
            viewModel.setPreSelectedBatchId(intent.getStringExtra("batchID") ?: "")
        }

        setupProducts()
        setupSchedule()
        setupObservers()

        findViewById<View>(R.id.btnChooseBanner).setOnClickListener {
            ImageBannerSelectFragment.newInstance().show(supportFragmentManager, "banner")
        }
        findViewById<View>(R.id.btnSendNotification).setOnClickListener {
            NotificationConfirmationFragment.newInstance().show(supportFragmentManager, "confirm")
        }
        findViewById<View>(R.id.btnSaveTemplate).setOnClickListener {
            if (mode == "mode_template_edit") viewModel.editNotificationTemplate(intent.getStringExtra("request_id") ?: "")
            else viewModel.saveTemplate()
        }
        viewModel.fetchBatchCourseRedirect()
    }

    private fun setupProducts() {
        val rv = findViewById<RecyclerView>(R.id.rvProducts)
        rv.layoutManager = LinearLayoutManager(this)
        val batches = findViewById<RadioButton>(R.id.rbBatches)
        val courses = findViewById<RadioButton>(R.id.rbCourses)
        // A tap sets the type and redraws the list at once. The productType observer below redraws
        // it again and keeps both buttons in step, so a type set from code also checks the right
        // button.
        batches.setOnClickListener { viewModel.setProductType("Batches"); showProducts("Batches") }
        courses.setOnClickListener { viewModel.setProductType("Courses"); showProducts("Courses") }
        viewModel.productType.observe(this) { type ->
            batches.isChecked = type == "Batches"
            courses.isChecked = type == "Courses"
            showProducts(type)
        }
        // A load of either list rebuilds the list for the current type, even when the load was for
        // the hidden type.
        viewModel.batchesList.observe(this) { showProducts(viewModel.productType.value) }
        viewModel.coursesList.observe(this) { showProducts(viewModel.productType.value) }
        viewModel.totalUsers.observe(this) { n ->
            findViewById<TextView>(R.id.tvSelectedCount).text = getString(R.string.notification_receivers, n)
        }
    }

    /** Lists the batches or the courses; ticking one changes the selection. */
    private fun showProducts(type: String?) {
        // Any type other than "Courses", including null before a type is set, shows batches. A
        // list that has not loaded yet shows as empty.
        val list = (if (type == "Courses") viewModel.coursesList.value else viewModel.batchesList.value) ?: listOf()
        // A new adapter is built on every call. Ticks are written into the ProductModel objects
        // themselves, so the marks survive the rebuild as long as the view model hands back the
        // same objects.
        findViewById<RecyclerView>(R.id.rvProducts).adapter = ProductAdapter(list) {
            // Each tick replaces the selection with every marked item of the list on screen.
            // Example: tick two batches, then untick one, and the selection holds one batch.
            viewModel.setSelectedProductList(list.filter { it.isMarked })
        }
    }

    private fun setupSchedule() {
        val later = findViewById<CheckBox>(R.id.cbScheduleLater)
        // Checked means schedule later, so the view model's now flag gets the inverse. The date
        // and time row is shown only while the box is checked.
        later.setOnCheckedChangeListener { _, checked ->
            viewModel.setIsScheduleNow(!checked)
            findViewById<View>(R.id.llSchedule).visibility = if (checked) View.VISIBLE else View.GONE
        }
        val date = findViewById<TextView>(R.id.tvScheduleDate)
        viewModel.startDate.observe(this) { date.text = it }
        date.setOnClickListener {
            val today = Calendar.getInstance()
            // DatePicker and Calendar both count months from zero, so m passes straight into set.
            // Only year, month and day are replaced, so the time of day stays that of the moment
            // of picking.
            val dialog = DatePickerDialog(this, { _, y, m, d ->
                viewModel.onStartDateChanged(Calendar.getInstance().apply { set(y, m, d) }.timeInMillis)
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE))
            // minDate is the current moment, so earlier days are blocked while today itself stays
            // selectable.
            dialog.datePicker.minDate = today.timeInMillis
            dialog.show()
        }
        val time = findViewById<Spinner>(R.id.spScheduleTime)
        // Labels and values both come from the same map in its iteration order, which keeps times
        // aligned with the spinner's items. Each new map selects its first value by default; an
        // empty map leaves the previous time in the view model.
        viewModel.availableTimesMap.observe(this) { slots ->
            times = slots.values.toList()
            time.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, slots.keys.toList())
            if (times.isNotEmpty()) viewModel.setScheduleTime(times[0])
        }
        time.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes times, which is filled before the adapter is set, so it
                // matches the label on screen.
                viewModel.setScheduleTime(times[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupObservers() {
        val banner = findViewById<ImageView>(R.id.ivNotificationBanner)
        // A null or blank link hides the banner; any other link is loaded into it by Glide.
        viewModel.imageLink.observe(this) { link ->
            banner.visibility = if (link.isNullOrBlank()) View.GONE else View.VISIBLE
            if (!link.isNullOrBlank()) Glide.with(this).load(link).into(banner)
        }
        val redirect = findViewById<Spinner>(R.id.spRedirect)
        viewModel.redirectDestinationsList.observe(this) { list ->
            redirects = listOf<String?>(null) + list.map { it.link }
            val names = listOf(getString(R.string.notification_no_redirect)) + list.map { it.name ?: "" }
            redirect.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
            // A null preset matches the leading null at index 0. A link that is not in the list
            // gives -1, which is raised to 0. Both cases select no redirect.
            redirect.setSelection(redirects.indexOf(presetRedirect).coerceAtLeast(0))
        }
        redirect.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The no-redirect entry is sent to the view model as an empty string, not as null.
                viewModel.setRedirectToDestination(redirects[position] ?: "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        viewModel.batchCourseRedirectError.observe(this) { utils.showError(it) }
        // Send is disabled while a send is in progress, so the confirmation sheet cannot be opened
        // again in the meantime.
        viewModel.sendNotificationLoader.observe(this) { busy ->
            findViewById<View>(R.id.btnSendNotification).isEnabled = !busy
        }
        // Each success path below shows the server's message, or a local fallback when it is null,
        // and then closes the screen.
        viewModel.sendNotificationResponse.observe(this) {
            utils.showMessage(it.response?.message ?: getString(R.string.notification_sent))
            finish()
        }
        viewModel.sendNotificationError.observe(this) { utils.showError(it) }
        viewModel.addTemplateResponse.observe(this) {
            utils.showMessage(it.message ?: getString(R.string.notification_template_saved))
            finish()
        }
        viewModel.addTemplateError.observe(this) { utils.showError(it) }
        viewModel.editTemplateResponse.observe(this) {
            utils.showMessage(it.message ?: getString(R.string.notification_template_saved))
            finish()
        }
        viewModel.editTemplateError.observe(this) { utils.showError(it) }
    }

    /** The confirmation sheet's Send (flag 1) sends the notification. */
    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Any other flag does nothing.
        if (event.flag == 1) viewModel.submitNotification()
    }

    override fun onStart() {
        super.onStart()
        // Registration follows the visible lifetime. A DismissEvent posted while the activity is
        // stopped therefore does not reach onDismissEvent.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /** The banner sheet's picker answers here: the picked image is uploaded as the banner. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a result without a URI is ignored.
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // The whole image is read into memory. If the stream cannot be opened, the result is
        // dropped without a message.
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val type = contentResolver.getType(uri) ?: "image/*"
        val body = RequestBody.create(MediaType.parse(type), bytes)
        // The form part is named "file". Its file name is the URI's last path segment, or "banner"
        // when there is none.
        viewModel.uploadImageToServer(MultipartBody.Part.createFormData("file", uri.lastPathSegment ?: "banner", body))
    }

    /**
     * Binds each ProductModel to a checkbox, writes each tick straight into the model's isMarked,
     * and then calls changed so the owner can rebuild its selection.
     */
    private class ProductAdapter(val items: List<ProductModel>, val changed: () -> Unit) :
        RecyclerView.Adapter<ProductAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val box: CheckBox = view.findViewById(R.id.cbProduct)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_notification_product, parent, false)
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // The listener is cleared before isChecked is set. A recycled holder still carries the
            // previous item's listener, and setting the state would otherwise mark that item and
            // fire changed.
            holder.box.setOnCheckedChangeListener(null)
            holder.box.text = holder.itemView.context.getString(R.string.notification_product, item.name ?: "", item.userCount ?: 0)
            holder.box.isChecked = item.isMarked
            holder.box.setOnCheckedChangeListener { _, checked ->
                item.isMarked = checked
                changed()
            }
        }

        override fun getItemCount() = items.size
    }
}

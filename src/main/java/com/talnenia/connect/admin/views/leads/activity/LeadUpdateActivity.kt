package com.talnenia.connect.admin.views.leads.activity

import androidx.appcompat.app.AppCompatActivity
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity

/** Updating a lead (issue of the leads jobs); here only what CourseTagAdapterV2 reaches. */
class LeadUpdateActivity : AppCompatActivity() {
    companion object {
        lateinit var removeCourseInterface: BatchCreateActivity.RemoveCourseInterface
    }
}

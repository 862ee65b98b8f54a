package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment

/** Shows ongoing assignments; a row's button opens AssignmentDetailActivity with that assignment. */
class AssignmentOngoingAdapter(list: List<RespFetchStudentAssignment.Ongoing>, context: Context) :
    AssignmentRowsAdapter<RespFetchStudentAssignment.Ongoing>(list, context, "ongoing", { it.title }, { it.endDate })

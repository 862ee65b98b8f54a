package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment

/** Shows completed assignments; a row's button opens AssignmentDetailActivity with that assignment. */
class AssignmentCompletedAdapter(list: List<RespFetchStudentAssignment.Completed>, context: Context) :
    AssignmentRowsAdapter<RespFetchStudentAssignment.Completed>(list, context, "completed", { it.title }, { it.endDate })

/*
 * Mutable holder for a batch's student and faculty lists. The setters swap the list references, so
 * later reads through the getters return the new lists.
 */
package com.talnenia.connect.admin.views.batch.activity

import com.talnenia.connect.admin.model.batch.RespStudentsInBatch.User

/** A batch's members as BatchManageActivity's two tabs show them. */
class UserList(private var students: ArrayList<User>, private var faculty: ArrayList<User>) {
    val studentList: ArrayList<User> get() = students
    val facultyList: ArrayList<User> get() = faculty

    fun setStudentList(list: ArrayList<User>) {
        students = list
    }

    fun setFacultyList(list: ArrayList<User>) {
        faculty = list
    }
}

/*
 * Lists deleted quizzes fetched page by page from AdminQuizViewModel. The first page builds the
 * adapter and later pages are appended to both the adapter and a list field. Tapping an item asks
 * the view model to restore that quiz by id. No result of the restore is observed here.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.DeletedItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.AdminDeletedQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel

import kotlinx.android.synthetic.main.fragment_quiz_deleted.*

import org.koin.android.ext.android.inject

class QuizDeletedFragment : Fragment() {

    /**
     * Null until setRv runs with a context attached; appends for later pages are skipped while it
     * is null.
     */
    var adminDeletedQuizAdapter: AdminDeletedQuizAdapter? = null
    private val adminQuizViewModel by inject<AdminQuizViewModel>()
    /**
     * Collects the items of every page received.
     */
    var list = ArrayList<DeletedItem>()
    /**
     * Selects, in the observer, between building the adapter (1) and appending; it is never
     * changed in this class.
     */
    var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_deleted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adminQuizViewModel.getAllQuizzes(currentPage, "deleted")
        // For page 1 the items go into the field and into a new adapter; otherwise they are
        // appended to both.
        adminQuizViewModel.quizListSuccess().observe(viewLifecycleOwner)
        {
            if (currentPage == 1)
            {
                list.addAll(it.quiz?.deleted!!)
                setRv(it.quiz!!.deleted)
            }
            else
            {
                list.addAll(it.quiz?.deleted!!)
                adminDeletedQuizAdapter?.addNewItems(it.quiz?.deleted!!)
            }
        }

    }

    /**
     * Shows the empty-state view for an empty page; the cast requires the response list to be an
     * ArrayList.
     */
    fun setRv(list: List<DeletedItem>?) {
        if (list!!.isEmpty()) {
            llnoDeletedQuiz.visibility = View.VISIBLE
        } else {
            llnoDeletedQuiz.visibility = View.GONE
        }
        val linearLayoutManager = LinearLayoutManager(context)
        rvQuiz.layoutManager = linearLayoutManager
        adminDeletedQuizAdapter = context?.let {
            AdminDeletedQuizAdapter(
                it, list as ArrayList<DeletedItem>, "deleted",
                object : EventListeners {
                    override fun click(pos: Int) {
                        // Items without an id are ignored, so tapping them does nothing.
                        if (list[pos]._id != null)
                            adminQuizViewModel.restoreQuiz(list[pos]._id!!)
                    }
                })
        }
        rvQuiz.adapter = adminDeletedQuizAdapter
    }
}

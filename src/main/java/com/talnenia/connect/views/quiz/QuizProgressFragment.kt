/*
 * Loads the stored quiz questions and lays out the progress grid with five circles per row.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.model.quiz.DataItem

class QuizProgressFragment : Fragment() {

    /**
     * Starts empty and is replaced when the view is created.
     */
    var quizData = arrayListOf<DataItem>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val myView = inflater.inflate(R.layout.fragment_quiz_progress, container, false)

        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


         // The value saved in Hawk under "quizquestion" is cast to a list of DataItem; the element
         // type is not checked at runtime.
         quizData = Hawk.get<Any>("quizquestion") as ArrayList<DataItem>
        view.findViewById<RecyclerView>(R.id.rvQuizProgress).layoutManager = GridLayoutManager(
            context, 5
        )

    }
}

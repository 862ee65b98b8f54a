package com.talnenia.connect.ui.oldpapers;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.model.oldpapers.OldPaper;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.koin.android.viewmodel.ext.android.ViewModelExtKt;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing in the tree hosts OldPapersFragment: it is shown here in the student shell's content
 * area, as a tab of the home would be.
 */
public class OldPapersFragmentTest extends AppTest {
    private static OldPapersFragment host(HomepageActivity home) {
        OldPapersFragment fragment = new OldPapersFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.flHomeContainer, fragment).commitNow();
        return fragment;
    }

    @Test
    public void fetchesTheInstitutesPapersNewestFirst() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        OldPapersViewModel model = ViewModelExtKt.koinViewModel(host(home), OldPapersViewModel.class);
        waitFor(() -> model.oldExamContent().getValue() != null);
        List<String> years = new ArrayList<>();
        for (OldPaper paper : model.oldExamContent().getValue()) years.add(paper.getName() + " " + paper.getYear());
        assertEquals(List.of("JEE Main Paper 1 2024", "JEE Main Paper 1 2023"), years);
    }

    @Test
    public void offlineShowsAToastInsteadOfFetching() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        OldPapersViewModel model = ViewModelExtKt.koinViewModel(host(home), OldPapersViewModel.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, model.oldExamContent().getValue());
    }
}

/*
 * Walks down the video lecture tree: a class is added with a batch, a section inside that class,
 * and a lecture inside that section. At each level the test opens the add screen with next, checks
 * the success toast and cycles the list screen through pause and resume to reload it. It then
 * waits for the new row. The final checks cover the lecture's shown duration and the class's
 * stored batch.
 */
package com.talnenia.connect.admin.views.content.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AdminVideoContentActivityTest extends ContentTestSupport {

    /** A class, a section in it and a lecture in that are added, each listed where it belongs. */
    @Test
    public void classSectionAndLectureAreAddedAndListed() throws Exception {
        AdminHomePageActivity home = contentTab();
        home.findViewById(R.id.cdVideoLectures).performClick();
        ActivityController<AdminVideoContentActivity> classes = next(home, AdminVideoContentActivity.class);
        // The seeded class's row marks that the class list has loaded before the add card is used.
        waitFor(() -> row(classes.get(), R.id.rvVideoClasses, "Mathematics") != null);

        classes.get().findViewById(R.id.cdAddClass).performClick();
        AddVideoClassActivity addClass = next(classes.get(), AddVideoClassActivity.class).get();
        ((EditText) addClass.findViewById(R.id.etClassTitle)).setText("Physics");
        ((EditText) addClass.findViewById(R.id.etClassDesc)).setText("Mechanics and optics");
        // The class is tied to a batch through the picker. The stored batch id is checked at the
        // end.
        pick(addClass, R.id.clSelectBatch, "NEET 2025 Evening");
        addClass.findViewById(R.id.btnCreateClass).performClick();
        waitForToast("Class created successfully");
        // The classes screen is paused and resumed so its list is fetched again and shows the new
        // class.
        classes.pause().resume();
        waitFor(() -> row(classes.get(), R.id.rvVideoClasses, "Physics") != null);

        row(classes.get(), R.id.rvVideoClasses, "Physics").performClick();
        ActivityController<VideoSectionListActivity> sections = next(classes.get(), VideoSectionListActivity.class);
        // A new class has no sections, so the empty view llNoItemError must show before a section
        // is added. The lecture list below is checked the same way.
        waitFor(() -> sections.get().findViewById(R.id.llNoItemError).isShown());
        sections.get().findViewById(R.id.mcvAddSection).performClick();
        AddVideoSectionActivity addSection = next(sections.get(), AddVideoSectionActivity.class).get();
        ((EditText) addSection.findViewById(R.id.etSectionTitle)).setText("Optics");
        ((EditText) addSection.findViewById(R.id.etSectionDesc)).setText("Light and lenses");
        addSection.findViewById(R.id.btnCreateSection).performClick();
        waitForToast("Section created successfully");
        sections.pause().resume();
        waitFor(() -> row(sections.get(), R.id.rvVideoContentSections, "Optics") != null);

        row(sections.get(), R.id.rvVideoContentSections, "Optics").performClick();
        ActivityController<VideoLectureListActivity> lectures = next(sections.get(), VideoLectureListActivity.class);
        waitFor(() -> lectures.get().findViewById(R.id.llNoItemError).isShown());
        lectures.get().findViewById(R.id.mcvAddLecture).performClick();
        VideoContentAddLectureActivity addLecture = next(lectures.get(), VideoContentAddLectureActivity.class).get();
        ((EditText) addLecture.findViewById(R.id.etLectureTitle)).setText("Reflection");
        ((EditText) addLecture.findViewById(R.id.etLectureUrl)).setText("https://videos.example.com/reflection.mp4");
        ((EditText) addLecture.findViewById(R.id.etLectureDuration)).setText("35");
        addLecture.findViewById(R.id.btnAddLecture).performClick();
        waitForToast("Lecture added successfully");
        lectures.pause().resume();
        waitFor(() -> row(lectures.get(), R.id.rvVideoContentLectures, "Reflection") != null);
        // The typed duration of "35" must appear in the lecture row as "35 mins".
        assertEquals(true, contains(row(lectures.get(), R.id.rvVideoContentLectures, "Reflection"), "35 mins"));

        JsonObject cls = backend.store.find("videoClasses", "name", "Physics");
        // The stored class's first batches entry must equal this id string.
        assertEquals("5f1c00000000000000000002", cls.getAsJsonArray("batches").get(0).getAsString());
    }
}

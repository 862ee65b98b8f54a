/*
 * Walks the student's study content. openContent opens it from the home profile, texts and row
 * read or find list rows by a text view id, and filesPage finds the PDF list on a folder's files
 * page. One test checks the batch folders, the video library counts and a course's sections and
 * lectures, and which source plays for the chosen quality. The other opens a folder, re-sorts its
 * files and opens a PDF whose bytes must equal the file the server serves. Robolectric does not
 * launch activities, so each next screen is built from the intent the previous one started.
 */
package com.talnenia.connect.views.content;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.ViewPdfActivity;
import com.talnenia.connect.views.content.mycontentfiles.activity.MyContentFilesActivityNew;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ContentActivityTest extends AppTest {
    private ContentActivity openContent() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        return StudentHome.open(home, R.id.llContent, ContentActivity.class);
    }

    /**
     * Reads the given view id's text from every laid-out row, in display order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        // Fails with the texts that were present, so a failure shows what the list held instead.
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    @Test
    public void listsTheBatchFoldersAndOpensAVideoWithItsLectures() throws Exception {
        ContentActivity content = openContent();
        // The pages come once the student's batches have arrived.
        waitFor(() -> content.findViewById(R.id.rvMyContent) != null
                && ((RecyclerView) content.findViewById(R.id.rvMyContent)).getChildCount() == 2);
        RecyclerView folders = content.findViewById(R.id.rvMyContent);
        assertTrue(texts(folders, R.id.componentName).contains("Chemistry Notes"));
        // The description counts the folder's files and subfolders: two files and one subfolder
        // here.
        assertEquals("2 files, 1 subfolders",
                ((TextView) row(folders, R.id.componentName, "Chemistry Notes").findViewById(R.id.compDesc)).getText().toString());
        // The folder of the batch the student is not in stays out.
        assertTrue(!texts(folders, R.id.componentName).contains("Biology Notes"));

        TabLayout tabs = content.findViewById(R.id.contentTab);
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        ((ViewPager) content.findViewById(R.id.contentviewPager)).setCurrentItem(1);
        RecyclerView videos = content.findViewById(R.id.rvVideoLib);
        waitFor(() -> videos.getChildCount() > 0);
        View chemistry = row(videos, R.id.videoName, "Chemistry Lectures");
        // The course row counts its two sections and the three lectures across them.
        assertEquals("2 Sections", ((TextView) chemistry.findViewById(R.id.tvSection)).getText().toString());
        assertEquals("3 Lectures", ((TextView) chemistry.findViewById(R.id.tvLecture)).getText().toString());
        chemistry.findViewById(R.id.courses_layout).performClick();

        Intent next = shadowOf(content).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, next).setup().get();
        RecyclerView sections = details.findViewById(R.id.rvVideoTitles);
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals(List.of("Atomic Structure", "Chemical Bonding"), texts(sections, R.id.tvHeading));
        // The first lecture is picked to start with; the chosen quality decides the source played.
        assertEquals("Protons and Neutrons", ((TextView) details.findViewById(R.id.tvVideoTitle)).getText().toString());
        details.findViewById(R.id.btPlay).performClick();
        // With no quality chosen, play uses the first lecture at the default quality.
        assertEquals("https://videos.example.com/atoms-1-360.mp4", shadowOf(details).getNextStartedActivity().getStringExtra("videoId"));

        RecyclerView lectures = sections.getChildAt(0).findViewById(R.id.rvSubheading);
        // Picking a lecture in the first section makes it the current video, as the title then
        // shows.
        row(lectures, R.id.tvSubHeading, "Electron Shells").performClick();
        assertEquals("Electron Shells", ((TextView) details.findViewById(R.id.tvVideoTitle)).getText().toString());
        details.findViewById(R.id.tvQuality).performClick();
        // Runs the pending fragment transaction so the quality sheet can be found by its tag.
        details.getSupportFragmentManager().executePendingTransactions();
        QualitySelectionDialog sheet = (QualitySelectionDialog) details.getSupportFragmentManager().findFragmentByTag("quality");
        ((RadioGroup) sheet.requireView().findViewById(R.id.rgQuality)).check(R.id.rbHigh);
        assertEquals("720p", ((TextView) details.findViewById(R.id.tvQuality)).getText().toString());
        details.findViewById(R.id.btPlay).performClick();
        // Play now uses the picked lecture at the picked quality.
        assertEquals("https://videos.example.com/atoms-2-720.mp4", shadowOf(details).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void opensAPdfOfAFolderServedByTheServer() throws Exception {
        ContentActivity content = openContent();
        // The pages come once the student's batches have arrived.
        waitFor(() -> content.findViewById(R.id.rvMyContent) != null
                && ((RecyclerView) content.findViewById(R.id.rvMyContent)).getChildCount() == 2);
        RecyclerView folders = content.findViewById(R.id.rvMyContent);
        // The folder card cdMainLay opens the folder's files screen.
        row(folders, R.id.componentName, "Chemistry Notes").findViewById(R.id.cdMainLay).performClick();
        Intent next = shadowOf(content).getNextStartedActivity();
        MyContentFilesActivityNew files = Robolectric.buildActivity(MyContentFilesActivityNew.class, next).setup().get();

        TabLayout tabs = files.findViewById(R.id.tabLayoutContent);
        // The two tabs appear only once the folder's contents have arrived.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Folders", tabs.getTabAt(0).getText().toString());
        assertEquals("Files", tabs.getTabAt(1).getText().toString());
        ((ViewPager2) files.findViewById(R.id.vpContent)).setCurrentItem(1, false);
        waitFor(() -> filesPage(files) != null && filesPage(files).getChildCount() == 2);
        // Names come Z to A at first; the sort dialog turns them A to Z.
        assertEquals(List.of("Periodic Table.pdf", "Atomic Models.pdf"), texts(filesPage(files), R.id.tvContentFileName));
        files.findViewById(R.id.sort).performClick();
        // ShadowDialog returns the last dialog shown; cdAscending picks A to Z.
        ShadowDialog.getLatestDialog().findViewById(R.id.cdAscending).performClick();
        // The pages are built anew with the answer, starting again at the folders.
        waitFor(() -> {
            ((ViewPager2) files.findViewById(R.id.vpContent)).setCurrentItem(1, false);
            return filesPage(files) != null && filesPage(files).getChildCount() == 2 && ((TextView) filesPage(files).getChildAt(0)
                    .findViewById(R.id.tvContentFileName)).getText().toString().equals("Atomic Models.pdf");
        });
        // Tapping a file row starts the PDF viewer with that file.
        row(filesPage(files), R.id.tvContentFileName, "Periodic Table.pdf").performClick();

        Intent pdf = shadowOf(files).getNextStartedActivity();
        assertEquals(ViewPdfActivity.class.getName(), pdf.getComponent().getClassName());
        ViewPdfActivity viewer = Robolectric.buildActivity(ViewPdfActivity.class, pdf).setup().get();
        FrameLayout container = viewer.findViewById(R.id.flContainer);
        // The PDF view is added to the container only after the file is ready.
        waitFor(() -> container.findViewById(R.id.pdfView) != null);
        PDFViewPager pager = container.findViewById(R.id.pdfView);
        // The pager has an adapter, so the document was loaded into it.
        assertNotNull(pager.getAdapter());
        // The viewer opens the file as the server sent it.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/study/periodic-table.pdf")),
                Files.readAllBytes(Paths.get(viewer.getPath())));
        // The toolbar heading shows the file's display name rather than the saved path.
        assertEquals("Periodic Table.pdf", ((TextView) viewer.findViewById(R.id.textvToolbarHeading)).getText().toString());
    }

    /**
     * ViewPager2 holds its pages in an inner RecyclerView at child 0. Each page is searched for an
     * rvContentFiles list with rows whose first name ends in .pdf, which picks the files page over
     * the folders page. Returns null until such a page is laid out, so callers poll it inside
     * waitFor.
     */
    private static RecyclerView filesPage(MyContentFilesActivityNew files) {
        ViewPager2 pager = files.findViewById(R.id.vpContent);
        RecyclerView inner = (RecyclerView) pager.getChildAt(0);
        for (int i = 0; i < inner.getChildCount(); i++) {
            RecyclerView list = inner.getChildAt(i).findViewById(R.id.rvContentFiles);
            if (list != null && list.getAdapter() != null && list.getChildCount() > 0
                    && ((TextView) list.getChildAt(0).findViewById(R.id.tvContentFileName)).getText().toString().endsWith(".pdf")) {
                return list;
            }
        }
        return null;
    }
}

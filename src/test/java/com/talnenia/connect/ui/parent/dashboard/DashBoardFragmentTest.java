/*
 * Checks the student dashboard on the home screen (attempt count, attendance, score chart, fee
 * card and announcements) against the backend's seeded data. The @Before trims the stored attempts
 * to a single quiz, so the attempt count and the chart do not depend on attempts seeded for other
 * tests. The fee test adds its instalments before signing in, so the dashboard's first load
 * already includes them. Each test waits on the attempt count reading "3" as its sign that the
 * dashboard data has arrived.
 */
package com.talnenia.connect.ui.parent.dashboard;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonParser;
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Before;
import org.junit.Test;

public class DashBoardFragmentTest extends AppTest {
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dashboard's own seed: the student's attempts at one quiz (other parts seed attempts too). */
    @Before
    public void keepTheDashboardSeed() {
        // removeIf works on the list the store hands back, so it changes the store itself. Every
        // stored attempt must carry a quizId, or get() returns null and the call throws.
        backend.store.list("attempts").removeIf(a -> !"5f2100000000000000000901".equals(a.get("quizId").getAsString()));
    }

    @Test
    public void homeOpensOnTheStudentsDashboard() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        // The attempt count doubles as the readiness signal; "3" is the number of attempts left
        // after the trim.
        waitFor(() -> text(home, R.id.tvAttempt).equals("3"));
        // 3 of the 4 seeded class days present.
        assertEquals("75%", text(home, R.id.tvAttendancepercent));
        LineChart chart = home.findViewById(R.id.chart1);
        // Three chart points, matching the three attempts; the third has the value 15.
        assertEquals(3, chart.getData().getDataSetByIndex(0).getValues().size());
        assertEquals(15f, chart.getData().getDataSetByIndex(0).getValues().get(2).getY(), 0f);
    }

    private void instalment(double amount, String date, boolean paid) {
        // The amount goes in as a double literal such as 1200.0, and the status as a bare JSON
        // boolean.
        backend.store.add("installments", JsonParser.parseString("{\"studentId\":\"5f1b00000000000000000001\","
                + "\"orgId\":\"5f1a00000000000000000001\",\"amount\":" + amount + ",\"paymentDate\":\"" + date
                + "\",\"status\":" + paid + "}").getAsJsonObject());
    }

    @Test
    public void feeCardShowsTheEarliestUnpaidInstalment() throws Exception {
        // A paid instalment due earlier than the unpaid ones does not count.
        instalment(1200.0, "2019-11-10T00:00:00.000Z", true);
        // The unpaid instalment due later is added first, so the card must order by paymentDate
        // rather than by insertion; 4500.0 is shown as "4500/-".
        instalment(9000.0, "2020-09-10T00:00:00.000Z", false);
        instalment(4500.0, "2020-06-10T00:00:00.000Z", false);
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        waitFor(() -> text(home, R.id.tvAttempt).equals("3"));
        assertEquals("4500/-", text(home, R.id.tvFees));
    }

    @Test
    public void bellListsTheBatchAnnouncementsNewestFirst() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        AnnouncementActivity announcements = StudentHome.open(home, R.id.imgAnnouce, AnnouncementActivity.class);
        RecyclerView list = announcements.findViewById(R.id.rvAnnouncements);
        // Two batch announcements are expected; the newest, "Holiday on Friday", comes first.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Holiday on Friday",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvAnnouncementTitle)).getText().toString());
    }
}

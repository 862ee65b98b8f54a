/*
 * Adds two attendance records for the student, present two days ago and absent yesterday, then
 * opens attendance from the profile and checks the rows and the percentage. classDay writes one
 * record in the shape the store keeps, with the date as a UTC timestamp carrying milliseconds and
 * a trailing Z.
 */
package com.talnenia.connect.views.attendance;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

public class AttendanceMainActivityTest extends AppTest {
    private void classDay(Instant day, boolean present) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", "5f1b00000000000000000001");
        a.addProperty("batchId", "5f1c00000000000000000001");
        a.addProperty("orgId", "5f1a00000000000000000001");
        // The pattern prints the trailing Z literally, so withZone(UTC) is needed for the printed
        // time to really be UTC.
        a.addProperty("date", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(day));
        a.addProperty("present", present);
        backend.store.add("attendance", a);
    }

    @Test
    public void showsTheLastThirtyDaysOfAttendance() throws Exception {
        // Both days are relative to now, so they fall inside the thirty-day window whenever the
        // test runs.
        Instant now = Instant.now();
        classDay(now.minus(2, ChronoUnit.DAYS), true);
        classDay(now.minus(1, ChronoUnit.DAYS), false);
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        AttendanceMainActivity screen = StudentHome.open(home, R.id.llAttendance, AttendanceMainActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvAttendance);
        // The seeded days of 2025 are older than 30 days, so only the two recent ones are listed.
        waitFor(() -> list.getChildCount() == 2);
        // One present day out of the two listed gives 50%, so only days inside the window count
        // toward the percentage.
        assertEquals("50% present", ((TextView) screen.findViewById(R.id.tvAttendancePercent)).getText().toString());
        // Row 0 is the older, present day, so the list runs oldest first.
        assertEquals("Present", ((TextView) list.getChildAt(0).findViewById(R.id.attendance_status_text)).getText().toString());
        assertEquals("Absent", ((TextView) list.getChildAt(1).findViewById(R.id.attendance_status_text)).getText().toString());
    }
}

/*
 * Checks that removing a device on a batch's active-devices screen takes it out of both the screen
 * and the backend store. Each test opens the batch's manage screen and expands its options to
 * reach the devices screen. It then expands a student's row to show that student's nested device
 * list and taps Deactivate on one device. The second test seeds an extra member with a single
 * device, so removing it leaves that student with none.
 */
package com.talnenia.connect.admin.views.batch.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.connect.talnenia.R;

import org.junit.Test;

public class ActiveDevicesActivityTest extends BatchTestSupport {

    /** A device removed from a student's list is signed out and gone from the list. */
    @Test
    public void removedDeviceIsGone() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        manage.findViewById(R.id.btnExpandOptions).performClick();
        manage.findViewById(R.id.imgActiveDevice).performClick();
        ActiveDevicesActivity devices = next(manage, ActiveDevicesActivity.class);
        waitFor(() -> row(devices, R.id.rvActiveDevices, "Aarav Sharma") != null);
        row(devices, R.id.rvActiveDevices, "Aarav Sharma").findViewById(R.id.imgExpand).performClick();
        // Expanding fills the nested list asynchronously, so the wait polls until the device name
        // appears inside Aarav's row.
        waitFor(() -> contains(row(devices, R.id.rvActiveDevices, "Aarav Sharma"), "Pixel 6"));
        deviceRow(devices, "Pixel 6").findViewById(R.id.tvDeactivate).performClick();
        waitFor(() -> "Device removed successfully".equals(toast()));
        // Chrome on Windows must remain, which shows that only the chosen device went and Aarav's
        // row was kept.
        waitFor(() -> deviceRow(devices, "Pixel 6") == null && deviceRow(devices, "Chrome on Windows") != null);
        assertEquals(null, backend.store.find("devices", "deviceName", "Pixel 6"));
    }

    /** The only device of the list's last student is removed: that student leaves the list, the screen stays. */
    @Test
    public void lastStudentsOnlyDeviceIsRemoved() throws Exception {
        // The new member and his one device are written to the store before the manage screen
        // opens, so both are fetched.
        batchNamed("JEE 2025 Morning").getAsJsonArray("users").add("5f1b00000000000000000101");
        com.google.gson.JsonObject tablet = new com.google.gson.JsonObject();
        tablet.addProperty("userId", "5f1b00000000000000000101");
        tablet.addProperty("deviceName", "Galaxy Tab");
        tablet.addProperty("deviceType", "Android");
        backend.store.add("devices", tablet);
        BatchManageActivity manage = manage("JEE 2025 Morning");
        manage.findViewById(R.id.btnExpandOptions).performClick();
        manage.findViewById(R.id.imgActiveDevice).performClick();
        ActiveDevicesActivity devices = next(manage, ActiveDevicesActivity.class);
        waitFor(() -> row(devices, R.id.rvActiveDevices, "Ishaan Verma") != null);
        row(devices, R.id.rvActiveDevices, "Ishaan Verma").findViewById(R.id.imgExpand).performClick();
        waitFor(() -> contains(row(devices, R.id.rvActiveDevices, "Ishaan Verma"), "Galaxy Tab"));
        androidx.recyclerview.widget.RecyclerView list = row(devices, R.id.rvActiveDevices, "Ishaan Verma").findViewById(R.id.rvDevices);
        // His device list holds only the tablet, so its first child is that device's row.
        list.getChildAt(0).findViewById(R.id.tvDeactivate).performClick();
        waitFor(() -> "Device removed successfully".equals(toast()));
        // Aarav's row staying shows the screen reloaded and stayed open, while Ishaan, now without
        // devices, has left the list.
        waitFor(() -> row(devices, R.id.rvActiveDevices, "Aarav Sharma") != null && row(devices, R.id.rvActiveDevices, "Ishaan Verma") == null);
    }

    /** The nested row of the student's device list naming the device, or null. */
    private static View deviceRow(ActiveDevicesActivity devices, String name) {
        // Only Aarav Sharma's row is searched, whatever device name is asked for; the result is
        // null while that row is not laid out.
        View student = row(devices, R.id.rvActiveDevices, "Aarav Sharma");
        if (student == null) return null;
        androidx.recyclerview.widget.RecyclerView list = student.findViewById(R.id.rvDevices);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }
}

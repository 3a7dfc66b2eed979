/*
 * Drives the attendance screen on the signed-in harness: each test sets the device position with a
 * location command, opens the screen, and reads its status text and punch button. The first test
 * checks that the punch is refused outside a place's radius and recorded inside it, by counting
 * the office attendance entries in the server state's seed. The second test writes a short
 * device-id file before opening and expects the in-range status all the same.
 */
package com.valvanor.tiananyungu.ui.kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;
import com.valvanor.tiananyungu.Constants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Attendance (the office grid's 考勤): the punch opens only inside a place's radius, and punches there. */
@RunWith(RobolectricTestRunner.class)
public class KaoqinActivityTest extends SignedInPhone {

    @Test
    public void punchesOnlyInsideAPlace() {
        // This position lies outside every place's radius, so the status reads out of range and
        // the punch button is disabled.
        run("location 22.7000 114.2000");
        open(KaoqinActivity.class);
        assertEquals("不在考勤范围内", text("cc_kq_location_tv"));
        assertFalse(phone.top().findViewById(com.valvanor.tiananyungu.R.id.cc_kq_record_iv).isEnabled());

        // Back leaves the first screen before the position moves, so the reopened screen reads the
        // new position.
        run("back", "location 22.6300 114.0600");
        open(KaoqinActivity.class);
        assertEquals("已经进入考勤区域", text("cc_kq_location_tv"));
        // The count is taken before the tap, so the check only needs the attendance array to grow,
        // whatever the seed held.
        int punches = server.state.seed.getAsJsonObject("office").getAsJsonArray("attendance").size();
        run("tap cc_kq_record_iv", "wait");
        assertTrue(server.state.seed.getAsJsonObject("office").getAsJsonArray("attendance").size() > punches);
    }

    @Test
    public void opensWithATruncatedDeviceIdFile() throws Exception {
        // The five bytes written here are far shorter than a full id file; the screen must still
        // reach the in-range status.
        File file = new File(Constants.downloadDir + "/.CCPlus/ccplusdds.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("MTIzN".getBytes());
        }
        run("location 22.6300 114.0600");
        open(KaoqinActivity.class);
        assertEquals("已经进入考勤区域", text("cc_kq_location_tv"));
    }
}

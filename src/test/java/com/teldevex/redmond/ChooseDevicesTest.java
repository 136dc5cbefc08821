/*
 * Checks the ChooseDevices screen against a downloaded database. row returns a device row after
 * running the main looper, done reads whether the complete menu item is visible, and selected
 * reads the ids of the devices the database marks selected. One test follows first-run use, which
 * ends in TabsActivity. The other opens the screen as a request, where done returns RESULT_OK and
 * home or back restore the earlier selection.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.redmond.activities.ChooseDevices;
import com.teldevex.redmond.activities.TabsActivity;
import com.teldevex.redmond.db_data.Device;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseDevicesTest extends AppTestBase {

    @Test
    public void eachDeviceShowsPictureAndMarkAndDoneOpensTabsWhileOneIsSelected() throws Exception {
        // Downloads without selecting any device, so the done item starts hidden.
        download("en");
        ChooseDevices choose = Robolectric.buildActivity(ChooseDevices.class).setup().get();
        // Row 1 is device 2, named RMC-M90.
        View row = row(choose, 1);
        assertEquals("RMC-M90", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ImageView picture = row.findViewById(R.id.imageView);
        // The picture is a bundled drawable chosen by the device name, compared bitmap to bitmap
        // once it is set.
        waitFor(() -> shows(picture, R.drawable.rmc_m90));
        View mark = row.findViewById(R.id.checkMark);
        assertFalse(mark.isActivated());
        assertFalse(done(choose));

        // Each mark click writes the selection to the database at once, and the done item shows
        // only while some device is selected.
        mark.performClick();
        assertTrue(mark.isActivated());
        assertArrayEquals(new int[]{2}, selected());
        assertTrue(done(choose));
        mark.performClick();
        assertArrayEquals(new int[]{}, selected());
        assertFalse(done(choose));

        // Selecting device 1 and pressing done finishes the screen and opens TabsActivity.
        row(choose, 0).findViewById(R.id.checkMark).performClick();
        shadowOf(choose).clickMenuItem(R.id.action_complete);
        assertTrue(choose.isFinishing());
        next(TabsActivity.class);
    }

    @Test
    public void askedFromSettingsDoneReturnsOkWhileBackAndHomeRestoreTheEarlierChoice() throws Exception {
        download("en", 1);
        // With is_request set, done returns RESULT_OK and finishes without starting another
        // activity.
        Intent request = new Intent(app(), ChooseDevices.class).putExtra("is_request", true);
        ChooseDevices choose = Robolectric.buildActivity(ChooseDevices.class, request).setup().get();
        row(choose, 1).findViewById(R.id.checkMark).performClick();
        shadowOf(choose).clickMenuItem(R.id.action_complete);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Device 1 came preselected from download, so both devices are now selected.
        assertArrayEquals(new int[]{1, 2}, selected());

        ChooseDevices home = Robolectric.buildActivity(ChooseDevices.class, request).setup().get();
        row(home, 0).findViewById(R.id.checkMark).performClick();
        // Home drops the unselect of device 1 made just before, restoring the selection the screen
        // opened with.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
        assertArrayEquals(new int[]{1, 2}, selected());

        ChooseDevices back = Robolectric.buildActivity(ChooseDevices.class).setup().get();
        row(back, 1).findViewById(R.id.checkMark).performClick();
        // Back on a screen opened without the extra restores the earlier selection as well.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertArrayEquals(new int[]{1, 2}, selected());
    }

    private static View row(ChooseDevices choose, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // List children exist only after layout, so the looper is idled first.
        return ((ListView) choose.findViewById(R.id.list)).getChildAt(position);
    }

    private static boolean done(ChooseDevices choose) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets any pending menu update run before the item's visibility is read.
        return shadowOf(choose).getOptionsMenu().findItem(R.id.action_complete).isVisible();
    }

    private static int[] selected() {
        // Ids come in the order getSelectedDevice returns them.
        return db().getSelectedDevice().stream().mapToInt(Device::getDeviceId).toArray();
    }
}

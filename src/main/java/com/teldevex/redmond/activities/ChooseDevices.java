/*
 * Device selection screen. onCreate snapshots the ids of the devices already selected into
 * oldState. Back and up go through cancel, which writes that snapshot back to every device so
 * edits made here are undone. The complete action keeps the current selection and either returns
 * RESULT_OK to a caller that passed IS_REQUEST or opens the main tabs.
 */
package com.teldevex.redmond.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.adapters.DevicesAdapter;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

import static com.teldevex.redmond.Constants.IS_REQUEST;

public class ChooseDevices extends BaseActivity {

    private ArrayList<Integer> oldState = new ArrayList<Integer>();
    private ArrayList<Device> devices = new ArrayList<Device>();
    private boolean isRequest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("ChooseDeviceScreen");

        setContentView(R.layout.choosing_devices_fragment);
        setTitle(R.string.choose_devices_title);

        FontHelper.applyFontsActionBar(this);
        FontHelper.applyFontsByTag(findViewById(R.id.root));

        if (getIntent() != null) {
            isRequest = getIntent().getBooleanExtra(IS_REQUEST, false);
            // Up navigation is offered only when the screen was opened with IS_REQUEST set.
            if (getActionBar() != null && isRequest) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        devices = DataBaseHelper.getInstance(this).getAllDevices();
        // Records the selection on entry; for example, devices 2 and 5 selected gives oldState [2,
        // 5].
        for (Device device : devices) {
            if (device.isSelected) {
                oldState.add(device.getDeviceId());
            }
        }

        ListView listView = (ListView) findViewById(R.id.list);
        DevicesAdapter adapter = new DevicesAdapter(this, devices);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_choose, menu);
        MenuItem item = menu.findItem(R.id.action_complete);
        // The complete action is visible only when the database has at least one selected device.
        // This is evaluated each time the menu is created.
        item.setVisible(!DataBaseHelper.getInstance(this).getSelectedDevice().isEmpty());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                cancel();
                res = true;
                break;
            case R.id.action_complete:
                // A caller that asked for a result is simply told the choice is done; otherwise
                // this is the path into the tabs screen.
                if (isRequest) {
                    setResult(Activity.RESULT_OK);
                } else {
                    Intent itemTabs = new Intent(this, TabsActivity.class);
                    startActivity(itemTabs);
                }
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        cancel();
        super.onBackPressed();
    }

    /**
     * Resets each device's isSelected to whether its id is in oldState and saves it, so a device 3
     * ticked during this visit becomes unselected again. It then finishes with RESULT_OK, the same
     * code the complete action returns.
     */
    private void cancel() {
        for (Device device : devices) {
            device.isSelected = oldState.contains(device.getDeviceId());
            DataBaseHelper.getInstance(this).updateDevice(device);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}

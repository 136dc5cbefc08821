/*
 * Settings screen that lists the devices marked as selected in the database as radio buttons, each
 * of which switches a preview image. It also offers buttons to change devices, email support,
 * change language, view info and reload recipes. refreshDevices rebuilds the buttons from the
 * database when the view is created and again when the device chooser returns RESULT_OK. Reloading
 * recipes requires a network; it wipes the database and restarts the app from the splash screen in
 * a fresh task.
 */
package com.teldevex.redmond.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldevex.redmond.R;
import com.teldevex.redmond.activities.About;
import com.teldevex.redmond.activities.ChangeLanguage;
import com.teldevex.redmond.activities.ChooseDevices;
import com.teldevex.redmond.activities.Splash;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Locale;

import static com.teldevex.redmond.Constants.IS_REQUEST;

public class Settings extends Fragment
{

    /**
     * Request code for the device chooser, checked in onActivityResult before the device buttons
     * are rebuilt.
     */
    private final int RQ_CHANGE_DEVICES = 0;
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    private ImageView imageView;
    private RadioGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.settings_fragment, container, false);
        FontHelper.applyFontsByTag(root);
        root.findViewById(R.id.buttonChangeDevice).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), ChooseDevices.class);
                intent.putExtra(IS_REQUEST, true);
                // Started for a result so that a RESULT_OK return with this request code triggers
                // refreshDevices.
                startActivityForResult(intent, RQ_CHANGE_DEVICES);
            }
        });
        root.findViewById(R.id.buttonCallback).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");
                String locale = Locale.getDefault().getLanguage();
                // The support mailbox is picked by the device language: Polish gets its own
                // address, and every other language gets the default one.
                switch (locale)
                {
                    case "pl":
                        intent.setData(Uri.parse("mailto:support-pl@vendor.example"));
                        break;
                    default:
                        intent.setData(Uri.parse("mailto:support@vendor.example"));
                        break;
                }
                startActivity(intent);
            }
        });
        root.findViewById(R.id.buttonChangeLanguage).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(v.getContext(), ChangeLanguage.class));
            }
        });
        root.findViewById(R.id.buttonAbout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(v.getContext(), About.class));
            }
        });
        root.findViewById(R.id.buttonRefreshRecipes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When offline, only a toast is shown and the database is left untouched.
                if (!isOnline(v.getContext()))
                    Toast.makeText(v.getContext(), R.string.not_network, Toast.LENGTH_SHORT).show();
                else
                {
                    // The wipe happens before the restart. CLEAR_TASK together with NEW_TASK
                    // removes every existing activity, so Splash starts alone, and the current
                    // activity is also finished.
                    DataBaseHelper.getInstance(v.getContext()).clearDB();
                    Intent intent = new Intent(v.getContext(), Splash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        group = (RadioGroup) root.findViewById(R.id.radioGroup);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        refreshDevices();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK && requestCode == RQ_CHANGE_DEVICES)
        {
            refreshDevices();
        }
    }

    private void refreshDevices()
    {
        // Needs both an attached activity for the database and views, and the radio group created
        // in onCreateView.
        if (getActivity() == null) return;
        if (group == null) return;
        // The buttons and selectedDevices are rebuilt from scratch on each call, so repeated
        // refreshes never duplicate entries.
        group.removeAllViews();
        selectedDevices.clear();
        ArrayList<Device> temp = DataBaseHelper.getInstance(getActivity()).getAllDevices();
        for (Device device : temp)
        {
            if (device.isSelected) selectedDevices.add(device);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (final Device device : selectedDevices)
        {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(lp);
            // The label drops a fixed prefix from the device name; the default radio circle is
            // made transparent, so only the background drawable is drawn.
            radioButton.setText(device.getName().replace("RMC-", ""));
            radioButton.setPadding(10, 0, 10, 5);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.radio_button_bg);
            radioButton.setGravity(Gravity.TOP);
            radioButton.setTextSize(14f);
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Drop cached copies so the device image is reloaded
                    int idImage = ImageUtils.getImageForDevice(device.getName());
                    String key = "drawable://" + idImage;
                    ImageLoader.getInstance().getMemoryCache().remove(key);
                    ImageLoader.getInstance().getDiskCache().remove(key);
                    ImageLoader.getInstance().displayImage(key, imageView);
                }
            });
            group.addView(radioButton);
            // Runs after each addition but always clicks the first button, so once the loop ends
            // the image shows the first selected device; with no selected devices nothing is
            // clicked and the image is left unchanged.
            if (group.getChildCount() > 0) group.getChildAt(0).performClick();
        }
    }

    private boolean isOnline(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as online; a missing service or no active
        // network gives false.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}

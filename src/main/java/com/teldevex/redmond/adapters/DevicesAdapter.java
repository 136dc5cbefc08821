/*
 * List adapter that shows each device with its name, an image chosen by name, and a check mark for
 * selection. Tapping the mark flips the device's isSelected, writes the device back through
 * DataBaseHelper and invalidates the activity's options menu, so the menu is rebuilt for the new
 * selection. Rows are recycled through a Holder stored in the view tag.
 */
package com.teldevex.redmond.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.ImageUtils;

import java.util.ArrayList;

public class DevicesAdapter extends ArrayAdapter<Device> {

    /**
     * Kept so a selection change can invalidate this activity's options menu.
     */
    private Activity activity;

    public DevicesAdapter(Activity activity,ArrayList<Device> objects) {
        super(activity, R.layout.device_cell,objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row without a Holder tag is treated as unusable and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.device_cell, parent, false);
            FontHelper.applyFontsByTag(convertView.findViewById(R.id.title));
            holder = new Holder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.textView = (TextView) convertView.findViewById(R.id.title);
            holder.mark = convertView.findViewById(R.id.checkMark);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final Device device = getItem(position);
        holder.textView.setText(device.getName());
        int idImage = ImageUtils.getImageForDevice(device.getName());
        final String key = "drawable://" + idImage;
        ImageLoader.getInstance().getMemoryCache().remove(key);
        ImageLoader.getInstance().getDiskCache().remove(key);
        ImageLoader.getInstance().displayImage(key,holder.imageView);
        // Set on every bind because a recycled row may still carry another device's state.
        holder.mark.setActivated(device.isSelected);
        // The listener is replaced on each bind so it captures this row's device.
        holder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.isSelected = !device.isSelected;
                v.setActivated(device.isSelected);
                DataBaseHelper.getInstance(getContext()).updateDevice(device);
                activity.invalidateOptionsMenu();
            }
        });

        return convertView;
    }

    private class Holder{
        ImageView imageView;
        TextView textView;
        View mark;
    }
}

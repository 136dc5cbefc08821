/*
 * Lets the user pick a cooking-time range with four pickers, hours and five-minute steps for both
 * the lower and upper bound, plus "any time" and error-time check boxes. Times are kept in
 * requestSearch as minutes. They are read into the pickers when the dialog is built and written
 * back by refreshTime after each picker change, so the request is always current. The ready button
 * only closes the dialog. The picker listeners also clamp each other so the lower bound never goes
 * above the upper one.
 */
package com.teldevex.redmond.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teldevex.redmond.R;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.RequestSearch;

import net.simonvt.numberpicker.NumberPicker;

public class TimeDialog extends Dialog {

    private RequestSearch requestSearch;
    /**
     * Picker values are indexes: hours 0 to 3 map directly to hours, and minutes 0 to 11 stand for
     * 0 to 55 in steps of five.
     */
    private NumberPicker HourMin;
    private NumberPicker MinuteMin;
    private NumberPicker HourMax;
    private NumberPicker MinuteMax;

    public TimeDialog(Context context, RequestSearch requestSearch) {
        super(context, R.style.Theme_Dialog);
        this.requestSearch = requestSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choosing_cooking_time_fragment);
        FontHelper.applyFontsByTag(findViewById(R.id.root));

        final CheckBox checkAnyTime = (CheckBox) findViewById(R.id.checkAnyTime);
        final CheckBox checkError = (CheckBox) findViewById(R.id.checkError);
        HourMin = (NumberPicker) findViewById(R.id.pickerHoursMin);
        MinuteMin = (NumberPicker) findViewById(R.id.pickerMinutesMin);
        HourMax = (NumberPicker) findViewById(R.id.pickerHoursMax);
        MinuteMax = (NumberPicker) findViewById(R.id.pickerMinutesMax);
        final View shadow = findViewById(R.id.shadow);

        // Hours run from 0 to 3, so the largest time that can be picked is 3 * 60 + 11 * 5 = 235
        // minutes.
        HourMin.setDisplayedValues(new String[] {"0", "1", "2", "3"});
        HourMin.setMaxValue(3);
        HourMax.setDisplayedValues(new String[] {"0", "1", "2", "3"});
        HourMax.setMaxValue(3);

        // Labels for the minute index: index i shows i * 5, so index 7 shows "35".
        String[] nums = new String[12];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = String.valueOf(i * 5);
        }

        MinuteMin.setDisplayedValues(nums);
        MinuteMin.setMaxValue(11);
        MinuteMax.setDisplayedValues(nums);
        MinuteMax.setMaxValue(11);

        checkAnyTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shadow view covers the pickers while "any time" is checked, and its empty
                // click handler keeps them from being used.
                if (isChecked) {
                    shadow.setVisibility(View.VISIBLE);
                 } else {
                     shadow.setVisibility(View.GONE);
                }
                requestSearch.isAnyTime = isChecked;
            }
        });

        checkError.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                requestSearch.isErrorTime = isChecked;
            }
        });

        // Swallows clicks so the pickers under the shadow can't be used
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // These calls come after the check box listeners are attached, so a stored true value
        // fires the listener and shows the shadow. The picker values are set before the picker
        // listeners exist, so loading them does not run the clamping or refreshTime.
        checkAnyTime.setChecked(requestSearch.isAnyTime);
        checkError.setChecked(requestSearch.isErrorTime);
        // Minutes split into an hour and a five-minute index. For example, fromTime 95 gives hour
        // 1 and index (95 % 60) / 5 = 7. A value that is not a multiple of five is rounded down,
        // so 97 also shows 1:35.
        HourMin.setValue(requestSearch.fromTime / 60);
        MinuteMin.setValue((requestSearch.fromTime % 60) / 5);
        HourMax.setValue(requestSearch.toTime / 60);
        MinuteMax.setValue((requestSearch.toTime % 60) / 5);

        // The four listeners keep min ≤ max. Moving one hour picker past the other drags the other
        // along; once the hours meet, the other side's minutes follow the moved side's.
        HourMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Example: with the bounds at 1:15 and 1:45, moving the lower hour to 2 raises the
                // upper hour to 2. The hours are then equal and the lower minute index 3 is not
                // above 9, so the minutes stay and the range becomes 2:15 to 2:45.
                if (newVal > HourMax.getValue()) {
                    HourMax.setValue(newVal);
                }
                if (HourMax.getValue() == newVal && MinuteMin.getValue() > MinuteMax.getValue()) {
                    MinuteMax.setValue(MinuteMin.getValue());
                }
                refreshTime();
            }
        });
        HourMax.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (newVal < HourMin.getValue()) {
                    HourMin.setValue(newVal);
                }
                if (HourMin.getValue() == newVal && MinuteMin.getValue() > MinuteMax.getValue()) {
                    MinuteMin.setValue(MinuteMax.getValue());
                }
                refreshTime();
            }
        });
        MinuteMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Minutes only need clamping when both hours are equal. With different hours, the
                // hour already orders the two bounds.
                if (HourMax.getValue() == HourMin.getValue() && newVal > MinuteMax.getValue()) {
                    MinuteMax.setValue(newVal);
                }
                refreshTime();
            }
        });
        MinuteMax.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (HourMax.getValue() == HourMin.getValue() && newVal < MinuteMin.getValue()) {
                    MinuteMin.setValue(newVal);
                }
                refreshTime();
            }
        });

        // No saving is needed here because refreshTime has already written every change into
        // requestSearch.
        findViewById(R.id.ready).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Turns picker indexes back into minutes. For example, hour 1 and minute index 7 give 60 + 35
     * = 95, the reverse of the split done when loading.
     */
    private void refreshTime() {
        requestSearch.fromTime = HourMin.getValue() * 60 + MinuteMin.getValue() * 5;
        requestSearch.toTime = HourMax.getValue() * 60 + MinuteMax.getValue() * 5;
    }
}

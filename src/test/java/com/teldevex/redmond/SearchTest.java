package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldevex.redmond.activities.RecipeDetails;
import com.teldevex.redmond.activities.SearchResults;
import com.teldevex.redmond.activities.TabsActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTestBase {

    @Test
    public void searchBuildsOneRequestAndListsTheMatchingRecipes() throws Exception {
        download("en", 1);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        showTab(tabs, "search");

        SeekBar calories = tabs.findViewById(R.id.caloriesBar);
        calories.setProgress(90);
        assertEquals(100, calories.getProgress());

        Dialog time = open(tabs, R.id.timeLayout);
        // "Any time" is checked: its shadow covers only the pickers, Done and the margin keep their height
        assertTrue(time.findViewById(R.id.ready).getHeight() > 0);
        assertTrue(time.findViewById(R.id.checkError).getHeight() > 0);
        ((CheckBox) time.findViewById(R.id.checkAnyTime)).performClick();
        type(time, R.id.pickerMinutesMin, "20");
        type(time, R.id.pickerMinutesMax, "40");
        ((CheckBox) time.findViewById(R.id.checkError)).performClick();
        close(time);
        assertEquals("10 to 50 min", text(tabs, R.id.timeValue));

        Dialog types = open(tabs, R.id.foodTypeLayout);
        tap(types.findViewById(R.id.gridView), 0);
        tap(types.findViewById(R.id.gridView), 1);
        close(types);
        assertEquals("2", text(tabs, R.id.foodtypeValue));

        Dialog categories = open(tabs, R.id.ingredientsLayout);
        pick(categories, 1, 1);
        pick(categories, 2, 1);
        categories.onBackPressed();
        idle();
        assertEquals("2", text(tabs, R.id.ingredientValue));

        tabs.findViewById(R.id.btnSearch).performClick();
        ListView list = next(SearchResults.class).findViewById(R.id.list);
        assertEquals(1, list.getCount());
        tap(list, 0);
        RecipeDetails details = next(RecipeDetails.class);
        idle();
        assertEquals("Vegetable soup", ((TextView) details.findViewById(R.id.labelRecipeName)).getText().toString());

        ((EditText) tabs.findViewById(R.id.searchField)).setText("pIE");
        tabs.findViewById(R.id.btnSearch).performClick();
        list = next(SearchResults.class).findViewById(R.id.list);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void timePickersKeepTheStartAtOrBeforeTheEndWhenTheHoursMeet() {
        download("en", 1);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        showTab(tabs, "search");
        Dialog time = open(tabs, R.id.timeLayout);
        ((CheckBox) time.findViewById(R.id.checkAnyTime)).performClick();
        type(time, R.id.pickerHoursMax, "1");
        type(time, R.id.pickerMinutesMin, "40");
        type(time, R.id.pickerMinutesMax, "20");
        type(time, R.id.pickerHoursMin, "1");
        close(time);
        assertEquals("100 to 100 min", text(tabs, R.id.timeValue));

        time = open(tabs, R.id.timeLayout);
        type(time, R.id.pickerHoursMin, "0");
        type(time, R.id.pickerMinutesMax, "10");
        type(time, R.id.pickerHoursMax, "0");
        close(time);
        assertEquals("10 to 10 min", text(tabs, R.id.timeValue));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog open(TabsActivity tabs, int layout) {
        tabs.findViewById(layout).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void close(Dialog dialog) {
        dialog.findViewById(R.id.ready).performClick();
        idle();
    }

    private static String text(TabsActivity tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    private static void tap(AdapterView<?> view, int position) {
        View row = view.getAdapter().getView(position, null, view);
        view.performItemClick(row, position, position);
        idle();
    }

    /** Ticks the ingredient at the row of the category's dialog and applies it. */
    private static void pick(Dialog categories, int category, int row) {
        tap(categories.findViewById(R.id.list), category);
        Dialog ingredients = ShadowDialog.getLatestDialog();
        ListView rows = ingredients.findViewById(R.id.list);
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.checkedTextView).performClick();
        close(ingredients);
    }

    /** Types into the picker's own field and leaves it, as a user does; the picker then notifies. */
    private static void type(Dialog dialog, int picker, String value) {
        EditText input = ((NumberPicker) dialog.findViewById(picker))
                .findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        input.setText(value);
        input.getOnFocusChangeListener().onFocusChange(input, false);
    }
}

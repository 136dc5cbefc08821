/*
 * Static screen that shows the app description. It records a screen view, applies fonts to the
 * action bar and layout, and turns the action-bar home button into a back action.
 */
package com.teldevex.redmond.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.utils.FontHelper;

public class About extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("AboutScreen");

        setContentView(R.layout.about_fragment);
        setTitle(R.string.about_title);

        FontHelper.applyFontsActionBar(this);
        FontHelper.applyFontsByTag(findViewById(R.id.root));

        // getActionBar can return null when the theme has no action bar, so up navigation is
        // enabled only when an action bar exists.
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(R.string.about_description);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            // The home (up) item behaves exactly like the back key instead of navigating to a
            // parent activity.
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}

/*
 * Lets the user pick an app language from a list fetched from the server. onCreate starts a
 * background request and shows a loading view until the list arrives. GetLocales then fills the
 * shared locales list on the UI thread, or on a null result shows a network error and closes.
 * Choosing the language already in use just closes the screen, while choosing another one saves
 * it, clears the local database and restarts from the splash screen in a fresh task.
 */
package com.teldevex.redmond.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldevex.redmond.Globals;
import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.network.ApiGateWay;
import com.teldevex.redmond.network.Languages;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

public class ChangeLanguage extends BaseActivity {

    private ArrayList<Languages.Language> locales = new ArrayList<Languages.Language>();
    private LanguageAdapter adapter;
    private String currentLocale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("ChangeLanguageScreen");

        setContentView(R.layout.shops_fragment);
        setTitle(R.string.choose_language_title);
        FontHelper.applyFontsActionBar(this);

        // The current configuration's language code, compared case-insensitively with the codes
        // returned by the server.
        currentLocale = getResources().getConfiguration().locale.getLanguage();

        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The task runs alongside the list setup below. It touches locales and adapter only in
        // onPostExecute, on the UI thread, and that runs after onCreate has finished and adapter
        // has been set.
        new GetLocales().execute();

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new LanguageAdapter(this, locales);
        listView.setAdapter(adapter);

        // The loading view is added over the content and registered as the list's empty view. It
        // therefore stays visible while locales is empty and hides once items arrive.
        View empty = getLayoutInflater().inflate(R.layout.empty_view_loading, listView, false);
        addContentView(empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String locale = locales.get(position).getCode();
                if (currentLocale.equalsIgnoreCase(locale)) {
                    finish();
                } else {
                    Globals.setLocale(view.getContext(), locale);
                    // The database is cleared before the restart, so the splash screen starts from
                    // an empty database.
                    DataBaseHelper.getInstance(view.getContext()).clearDB();
                    Intent itemTabs = new Intent(view.getContext(), Splash.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current
                    // task, so the back stack begins at the splash screen.
                    itemTabs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemTabs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(itemTabs);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private class LanguageAdapter extends ArrayAdapter<Languages.Language> {
        public LanguageAdapter(Context context, ArrayList<Languages.Language> strings) {
            super(context, 0, strings);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_language, parent, false);
                FontHelper.applyFontsByTag(convertView);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            if (currentLocale.equalsIgnoreCase(getItem(position).getCode())) {

            }
            title.setText(getItem(position).getName());
            return convertView;
        }
    }

    private class GetLocales extends AsyncTask<Void, Void, ArrayList<Languages.Language>> {
        @Override
        public ArrayList<Languages.Language> doInBackground(Void... params) {
            return ApiGateWay.getInstance(ChangeLanguage.this).getLocales();
        }

        @Override
        public void onPostExecute(ArrayList<Languages.Language> result) {
            // A null result is treated as a network failure. An empty list instead leaves the
            // loading view on screen, because the list stays empty.
            if (result != null) {
                locales.clear();
                locales.addAll(result);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(ChangeLanguage.this, R.string.not_network, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}

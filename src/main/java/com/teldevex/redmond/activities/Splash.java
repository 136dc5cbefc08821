/*
 * Entry screen that decides where the app starts and may first show a full-screen advertising
 * image. With no devices stored, it downloads the database for the locale's language in the
 * background and fetches advertising info. A successful download moves on, and a failure shows a
 * non-cancelable retry-or-quit dialog. Otherwise showAdvertising either continues at once,
 * refreshes the ad info, or displays the stored ad image with a close button. startApplication
 * routes to device selection or the tabs screen and finishes the splash. The isShowAdvertising
 * flag lets onResume continue once the user comes back from an opened ad link.
 */
package com.teldevex.redmond.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.network.ApiGateWay;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.PreferenceHelper;

public class Splash extends BaseActivity {
    /**
     * Set once the user opens the ad link; onResume then starts the app on return instead of
     * leaving the ad on screen.
     */
    private boolean isShowAdvertising = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("SplashScreen");
        setContentView(R.layout.launcher_activity);
        FontHelper.applyFontsByTag(findViewById(R.id.root));

        // An empty device table means the database has not been downloaded yet, so this run
        // fetches it before going on.
        if (DataBaseHelper.getInstance(this).getAllDevices().isEmpty()){
            Configuration conf = getResources().getConfiguration();
            // The locale's language code, for example "ru", selects which database GetDB
            // downloads.
            new GetDB().execute(conf.locale.getLanguage());
            new GetAdvertisingInfo().execute();
        } else{
            showAdvertising();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowAdvertising){
            startApplication();
        }
    }

    private void showAdvertising(){
        final Configuration conf = getResources().getConfiguration();
        // The ad path is taken only for the "ru" language, compared ignoring case; every other
        // language goes straight on.
        if (!conf.locale.getLanguage().equalsIgnoreCase("ru")){
            startApplication();
        }else if (PreferenceHelper.getInstance(this).isRefreshAdvertising()){
            new GetAdvertisingInfo().execute();
            startApplication();
        }else if (!PreferenceHelper.getInstance(this).isShowAdvertising()){
            startApplication();
        }else {
            // Ad info is refreshed in the background while the image URL already stored in
            // preferences is displayed.
            new GetAdvertisingInfo().execute();
            final ImageView imageView = (ImageView) findViewById(R.id.imageAdvertising);
            final View close = findViewById(R.id.closeAdvertising);
            ImageLoader.getInstance().displayImage(PreferenceHelper.getInstance(this).getImageUrl(),imageView,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load hides the image and continues, so the user is not left on an
                    // empty ad.
                    view.setVisibility(View.GONE);
                    startApplication();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The close button appears only after the image has loaded.
                    close.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = PreferenceHelper.getInstance(view.getContext()).getUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    // Set after launching the ACTION_VIEW intent; when the user returns, onResume
                    // sees it and starts the app.
                    isShowAdvertising = true;
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startApplication();
                }
            });
            // Records through PreferenceHelper that the ad was shown now.
            PreferenceHelper.getInstance(this).setLastShow();

            imageView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * An empty selected-device list sends the user to ChooseDevices, otherwise to TabsActivity.
     * finish() removes the splash so back does not return to it.
     */
    private void startApplication(){
        if (DataBaseHelper.getInstance(this).getSelectedDevice().isEmpty()){
            startActivity(new Intent(this,ChooseDevices.class));
        }else{
            startActivity(new Intent(this,TabsActivity.class));
        }
        finish();
    }

    /**
     * Downloads the database off the main thread and reports success as a Boolean to
     * onPostExecute, which runs on the main thread.
     */
    private class GetDB extends AsyncTask<String, Void, Boolean>{

        @Override
        public Boolean doInBackground(String... params) {
            // params[0] is the language code given to execute.
            return ApiGateWay.getInstance(Splash.this).getDB(params[0]);
        }

        @Override
        public void onPostExecute(Boolean isOk){
            if (isOk){
                startApplication();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                // Not cancelable, so the user must pick retry or cancel.
                builder.setCancelable(false).setMessage(R.string.not_network).setTitle(R.string.warning);
                builder.setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Configuration conf = getResources().getConfiguration();
                        dialog.dismiss();
                        // A new task is created because an AsyncTask instance can run only once;
                        // the language is re-read from the current configuration.
                        new Splash.GetDB().execute(conf.locale.getLanguage());
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel finishes the splash without starting any other screen.
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Fetches the ad info in the background; it has no onPostExecute, so its result is not used
     * here.
     */
    private class GetAdvertisingInfo extends AsyncTask<Void, Void, Void>{

        @Override
        public Void doInBackground(Void... params) {
            ApiGateWay.getInstance(Splash.this).getAdvertisingInfo();
            return null;
        }
    }


}

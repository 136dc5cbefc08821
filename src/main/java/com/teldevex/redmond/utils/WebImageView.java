/*
 * Shows a remote image with a progress spinner while it loads. setImageUrl clears the old picture,
 * shows the spinner and hands the URL to the Universal Image Loader with this view as listener;
 * the completion and failure callbacks record the outcome and hide the spinner. url and loadedAt
 * let a repeated request for the same address be skipped for five minutes.
 */
package com.teldevex.redmond.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WebImageView extends FrameLayout implements ImageLoadingListener {
    /**
     * 5 * 60 * 1000 ms, five minutes, measured against System.currentTimeMillis().
     */
    private static final long NotReloadImageItem = 5 * 60 * 1000;
    private String url;
    private ImageView imageView;
    private FrameLayout waitIndicator;
    /**
     * Stamped when a load starts and again when it completes or fails, so the reuse window counts
     * from the latest of these.
     */
    private long loadedAt;
    private boolean isNoPhoto = false;

    public WebImageView(Context context) {
        super(context);
        url = "";
        init(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        url = "";
        init(context);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        url = "";
        init(context);
    }

    private void init(Context context) {
        loadedAt = 0;
        waitIndicator = new FrameLayout(context);
        waitIndicator.setVisibility(GONE);
        // The spinner is added before the image view; FrameLayout draws later children on top.
        addView(waitIndicator);
        {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(
                    new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                    )
            );
            waitIndicator.addView(progressBar);
        }
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
        hideIndicator();
    }

    private void showIndicator() {
        waitIndicator.setVisibility(VISIBLE);
    }

    private void hideIndicator() {
        waitIndicator.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
    }

    /**
     * Cancelling the loader task bound to imageView stops a stale load from landing; url null
     * forces the next setImageUrl to reload.
     */
    private void freeImage() {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageDrawable(null);
        url = null;
        isNoPhoto = true;
    }

    /**
     * null clears the picture and hides the spinner. Otherwise it reloads only when there is no
     * url, the address differs ignoring case, or five minutes have passed since loadedAt; the same
     * address asked again after 2 minutes does nothing, after 6 minutes it reloads.
     */
    public void setImageUrl(String imageUrl) {
        if (imageUrl == null) {
            freeImage();
            hideIndicator();
            return;
        }

        if (url == null || !url.equalsIgnoreCase(imageUrl)
                || (System.currentTimeMillis() - loadedAt) >= NotReloadImageItem) {
            freeImage();

            // Loading new image
            showIndicator();
            // Stored before displayImage so onLoadingComplete can match the callback URI against
            // it.
            url = imageUrl;
            loadedAt = System.currentTimeMillis();
            ImageLoader.getInstance().displayImage(
                    imageUrl,
                    imageView,
                    this
            );
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
        // A result for an address other than the current one is ignored apart from flagging no
        // photo.
        if (!imageUri.equalsIgnoreCase(url)) {
            isNoPhoto = true;
            return;
        }
        isNoPhoto = false;
        loadedAt = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                hideIndicator();
            }
        });
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        isNoPhoto = true;
        // Stamping the failure time means the same address is not retried until five minutes
        // later.
        loadedAt = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                hideIndicator();
            }
        });
    }

    public boolean isNoPhoto() {
        return isNoPhoto;
    }
}

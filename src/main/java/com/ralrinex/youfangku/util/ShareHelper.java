/*
 * Turns an app recommendation or a web page into a plain-text ACTION_SEND intent and opens the
 * system chooser; every public method ends in share.
 */
package com.ralrinex.youfangku.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;

/**
 * Sharing through the system chooser (Intent.ACTION_SEND). The text carries title, description and
 * link; a thumbnail can't travel in a plain text share and is left out.
 */
public class ShareHelper {

    public static void shareApp(Activity activity) {
        String name = activity.getString(R.string.app_name);
        // The app name comes from resources and the link from ApiConfig.baseUrl.
        share(activity, name, "推荐你使用" + name + " " + ApiConfig.baseUrl);
    }

    public static void shareWebPage(Activity activity, String title, String desc, String url, String thumbUrl) {
        shareWebLink(activity, title, desc, url);
    }

    public static void shareWebPageBitmap(Activity activity, String title, String desc, String url, Bitmap thumb) {
        shareWebLink(activity, title, desc, url);
    }

    public static void shareWebLink(Activity activity, String title, String desc, String url) {
        // Title, description and url each take one line of the text; the title is also the
        // subject.
        share(activity, title, title + "\n" + desc + "\n" + url);
    }

    private static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is started each time, so the user picks the target on every share.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}

// Stand-in for com.facebook.share.widget.ShareDialog of the Facebook SDK: the Facebook service can't
// be had here, so show hands the quote and the link to Android's share sheet (a chooser for
// ACTION_SEND, text/plain).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        if (content.getQuote() != null) {
            text.append(content.getQuote());
        }
        if (content.getContentUrl() != null) {
            // A quote and a link are joined by a newline, so quote "Hi" plus a link gives "Hi", a
            // line break, then the link.
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(content.getContentUrl().toString());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, null));
    }
}

// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare): plain; collects the share content, show() opens no share panel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private Bitmap imageData;
    private boolean ssoDisabled;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    /** No share service here: nothing is shown. */
    public void show(Context context) {
    }
}

/*
 * Declares the two ways an X5 web view asks its screen to pick files for a page: onShowFileChooser
 * answers with an array of Uris, and openFileChooser answers with a single Uri.
 */
package webcontact;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Picks files for a page's file input.
 */
public interface IX5FileChooserContact {
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
}

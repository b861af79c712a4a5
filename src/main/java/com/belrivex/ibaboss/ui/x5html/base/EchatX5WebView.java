/*
 * Extends X5WebView with an in-page chat bridge and an image, camera and file picker for uploads.
 * Pages call callEchatNative through the "EchatJsBridge" interface, and each chat status change
 * reaches the registered EchatContactListener on the main thread. File requests from the page
 * arrive through the fileChooserClient set in init. That client keeps the pending ValueCallback,
 * asks for storage and camera permissions when needed and launches a chooser Activity. The hosting
 * Activity must forward onRequestPermissionsResult and onActivityResult here, since those complete
 * the pending callback, and the view's context must be an Activity because these calls cast it.
 */
package com.belrivex.ibaboss.ui.x5html.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import fileutil.UriPathUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import webcontact.IEchatJsBridge;
import webcontact.IX5FileChooserContact;

/**
 * 支持在线聊天功能的X5WebView
 */
public class EchatX5WebView extends X5WebView implements IEchatJsBridge {
    private static final int DEFAULT_CHOOSER_REQUEST = 160;
    private static final int NEXT_CHOOSER_REQUEST = 161;
    /**
     * Request codes for startActivityForResult, and onActivityResult branches on them:
     * CAMERA_REQUEST (1) belongs to the combined camera and content chooser, FILE_CHOOSER_REQUEST
     * (2) to the single-file chooser.
     */
    private static final int FILE_CHOOSER_REQUEST = 2;
    private static final int CAMERA_REQUEST = 1;
    private int chooserRequestCode = DEFAULT_CHOOSER_REQUEST;
    private int permissionRequestCode = 188;
    private EchatContactListener echatContact;
    /**
     * createCameraFile first stores the plain absolute path here; openImageChooser then prefixes
     * it with "file:", so onActivityResult can parse it as a Uri.
     */
    private String photoPath;
    /**
     * Pending page callbacks, each answered once with a result or null and then cleared; the array
     * form serves onShowFileChooser, the single form openFileChooser.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private ValueCallback<Uri> fileCallback;

    public EchatX5WebView(Context ctx) {
        super(ctx);
    }

    public EchatX5WebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public EchatX5WebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public EchatX5WebView(Context ctx, AttributeSet attrs,
                          int defStyle, boolean privateBrowsing) {
        super(ctx, attrs, defStyle, privateBrowsing);
    }

    public EchatX5WebView(Context context, AttributeSet attrs, int defStyle,
                          Map<String, Object> map, boolean privateBrowsing) {
        super(context, attrs, defStyle, map, privateBrowsing);
    }

    /**
     * Runs from the X5WebView constructor, before this class's own field initializers.
     * fileChooserClient is an X5WebView field without an initializer, so the value assigned here
     * is kept.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        fileChooserClient = new IX5FileChooserContact() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser that is still pending gets null, so the earlier request is finished
                // before the new callback replaces it.
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }
                filePathCallbacks = valueCallback;
                // check permissions
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // If any of the three permissions is missing, all three are requested with
                    // code 5, and the chooser opens later from onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}, 5);
                } else {
                    openImageChooser();
                }
                // Returning true tells the web view that this code will answer the callback, even
                // while permissions are still pending.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                // Single-file path: the result comes back in onActivityResult under
                // FILE_CHOOSER_REQUEST.
                fileCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*;video/*;audio/*;office/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_REQUEST);

            }
        };
        // Page script can call this object's @JavascriptInterface methods, callEchatNative among
        // them, as window.EchatJsBridge.
        addJavascriptInterface(this, "EchatJsBridge");
    }

    /**
     * Called from the page through "EchatJsBridge" with a JSON object holding
     * "functionName" and "value".
     */
    @Override
    @JavascriptInterface
    public void callEchatNative(final String params) {
        // Each notification is posted to the main Looper, so listener code runs on the UI thread
        // whatever thread the bridge call arrives on. Malformed JSON is caught and only logged.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String functionName = jsonObject.optString("functionName");
            if ("chatStatus".equals(functionName)) {
                // optString gives "" for a missing key, so {"functionName":"chatStatus"} with no
                // value is treated as chat end, just like "end-1-0".
                String value = jsonObject.optString("value");
                if ("end-1-0".equals(value) || "".equals(value)) { //如果返回"end-1-0"表示聊天结束，可以关闭当前聊天页面。
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChatEnd();
                        }
                    });
                } else if ("chatting".equals(value)) { //聊天正在进行中
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChatting();
                        }
                    });
                }
            } else if ("visitorHide".equals(functionName)) {
                // visitorHide carries no value; it only forwards onVisitorHide.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyVisitorHide();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A finished url containing "#TOECHAT" is reported as chatting.
     */
    @Override
    public void onPageLoadedHook(WebView webView, String url) {
        // The base hook runs first. A url such as "page.html#TOECHAT" then reports chatting, the
        // same as a "chatting" status from the bridge.
        super.onPageLoadedHook(webView, url);
        if (url.contains("#TOECHAT")) {
            notifyChatting();
        }
    }

    /**
     * Only one listener is held at a time; passing null silences every notification, since each
     * notify method checks for it.
     */
    public void setEchatContact(EchatContactListener listener) {
        this.echatContact = listener;
    }

    public interface EchatContactListener {
        /**
         * 聊天正在进行
         */
        void onChatting();

        /**
         * 聊天结束
         */
        void onChatEnd();

        /**
         * 通知客户端隐藏页面
         */
        void onVisitorHide();
    }

    /**
     * No-op implementation, so a caller can override only the callbacks it needs.
     */
    public static class EchatContactAdapter implements EchatContactListener {
        //相应EchatContactListener接口方法
        @Override
        public void onVisitorHide() {
        }

        @Override
        public void onChatEnd() {
        }

        @Override
        public void onChatting() {
        }
    }

    /**
     * The view gets no permission callback of its own, so the hosting Activity must forward it.
     * Only request code 5 is handled. If the first result (read storage) is granted, the chooser
     * opens; otherwise the pending callback gets null so the page is not left waiting.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageChooser();
            } else if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    private void notifyChatEnd() {
        if (this.echatContact != null) {
            this.echatContact.onChatEnd();
        }
    }

    private void notifyChatting() {
        if (this.echatContact != null) {
            this.echatContact.onChatting();
        }
    }

    private void notifyVisitorHide() {
        if (this.echatContact != null) {
            this.echatContact.onVisitorHide();
        }
    }

    /**
     * Always uses tmp.png in the external storage root, so every capture reuses one file. If
     * createNewFile fails, the error is only logged and the File is still returned.
     */
    @SuppressLint("SdCardPath")
    private File createCameraFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/");
        final File uploadfile = new File(dir, "tmp.png");
        this.photoPath = uploadfile.getAbsolutePath();
        if (!uploadfile.exists()) {
            try {
                uploadfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uploadfile;
    }

    private void openImageChooser() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When a camera app resolves, the capture target is the shared file, passed as a
        // FileProvider content Uri. If no file was made, cameraIntent is set to null and the
        // chooser offers content only.
        if (cameraIntent.resolveActivity(this.getContext().getPackageManager()) != null) {
            File uploadfile = null;
            try {
                uploadfile = createCameraFile();
                // This extra gets the plain path, because photoPath receives its "file:" prefix
                // only below.
                cameraIntent.putExtra("PhotoPath", photoPath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (uploadfile != null) {
                photoPath = "file:" + uploadfile.getAbsolutePath();
                // The authority is the package name plus ".EChatProvider"; for package "a.b" that
                // is "a.b.EChatProvider". FileProvider throws if no provider with that authority
                // is declared.
                Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".EChatProvider", uploadfile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                cameraIntent = null;
            }
        }
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*;video/*;audio/*;office/*");
        Intent[] intentArray;
        if (cameraIntent != null) {
            intentArray = new Intent[]{cameraIntent};
            Log.i("x5webview", "openCameraFile: " + cameraIntent);
        } else {
            intentArray = new Intent[0];
        }
        // The content picker is the main intent, and the camera intent, when present, is an extra
        // initial choice; either pick returns under CAMERA_REQUEST.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        ((Activity) getContext()).startActivityForResult(chooserIntent, CAMERA_REQUEST);
    }

    /**
     * The hosting Activity must forward this too. On the single-file path, a Uri that UriPathUtils
     * resolves to a non-empty path is replaced by a file Uri built from that path; otherwise the
     * original Uri, or null on cancel, is passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST) {
            if (fileCallback == null) return;
            Uri result = intent != null && resultCode == Activity.RESULT_OK
                    ? intent.getData() : null;
            if (result != null) {
                String filePath = UriPathUtils.getPath(getContext(), result);
                if (!TextUtils.isEmpty(filePath)) {
                    result = Uri.parse("file:///" + filePath);
                }
            }
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == CAMERA_REQUEST) {
            if (filePathCallbacks == null) return;
            Uri[] result = null;
            // On success, a picked item's data string wins. With no intent or no data, as after a
            // camera capture into EXTRA_OUTPUT, the "file:" camera path is used. Any other result
            // code yields null, which the page sees as a cancelled choice.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null)
                    result = photoPath != null ? new Uri[]{Uri.parse(photoPath)} : null;
                else {
                    String dataString = intent.getDataString();
                    if (dataString != null)
                        result = new Uri[]{Uri.parse(dataString)};
                    else if (photoPath != null)
                        result = new Uri[]{Uri.parse(photoPath)};
                }
            }
            filePathCallbacks.onReceiveValue(result);
            // Clearing the callback lets the next onShowFileChooser begin without cancelling a
            // finished one.
            filePathCallbacks = null;
        }
    }
}

/*
 * Turns an "uploadMedia" call from the web page into a local gallery or camera session and then
 * into chat messages queued for upload. handleBridgeCall parses the JSON, stores the work-order
 * token, sets isOrder and opens a picker after the needed permissions are checked. The chosen
 * activity reports back through onActivityResult, which routes by request code to one result
 * handler. Each handler checks the media with BrowserLauncher and either sends items directly or
 * compresses images first. Every item becomes a ChatMessage saved on an IO thread, then the page
 * gets a prepareUpload call and EChatUploadService is started. The uploading flag guards against
 * repeated calls, and cameraImagePath carries the photo path from the system camera launch to its
 * result.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.ConvertUtils;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.core.utils.EChatMediaUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.landaria.echatsdk.core.utils.RomUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.landaria.echatsdk.core.utils.luban.Luban;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.model.WorkOrderToken;
import com.landaria.echatsdk.model.local.ImageLocalMsg;
import com.landaria.echatsdk.model.local.VideoLocalMsg;
import com.landaria.echatsdk.permissions.EPermissionHelper;
import com.landaria.echatsdk.permissions.EPermissions;
import com.landaria.echatsdk.permissions.OnPermissionCallback;
import com.landaria.echatsdk.service.EChatUploadService;
import com.landaria.echatsdk.ui.camera.CameraActivity;
import com.landaria.echatsdk.utils.pub.EChatCustoms;
import com.landaria.echatsdk.utils.pub.PickerCase;
import com.landaria.echatsdk.utils.pub.matisse.GeneralImageEngine;
import com.landaria.echatsdk.utils.pub.matisse.GifSizeFilter;
import com.landaria.echatsdk.utils.pub.matisse.CaptureStrategy;
import com.landaria.echatsdk.utils.pub.matisse.Matisse;
import com.landaria.echatsdk.utils.pub.matisse.MimeType;
import com.landaria.echatsdk.utils.pub.matisse.OnMaxFileSizeListener;
import com.landaria.echatsdk.utils.pub.permission.RealPermissionInterceptor;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选图片调取本地相机或者系统相册作本地化实现<br/>
 * 发图片可以通过此方法把图片作为参数执行。
 */
public class UploadMediaBridge extends BaseJsBridge {

    /**
     * Reported as errorFunctionName in every errorCallback payload, so the page can tell which
     * bridge call failed.
     */
    public static final String UPLOAD_MEDIA_FUNCTION = "uploadMedia";

    /**
     * Shared by showProgressDialog and dismissProgress. It is created on the UI thread when first
     * needed, reused while it exists, and set back to null after a dismissal so the next show
     * builds a new dialog.
     */
    public ProgressDialog progressDialog;

    /**
     * startHuaweiPicker launches only an ACTION_PICK activity whose package equals this value.
     */
    public static final String GALLERY_PACKAGE = "com.android.gallery3d";

    /**
     * Values for the final type field; the two-argument constructor passes TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ALTERNATE = 2;

    /**
     * Fixed at construction. The local variable named type in handleBridgeCall shadows it there.
     */
    public final int type;

    /**
     * Written by launchSystemCamera before the camera starts, because the camera app saves to this
     * file through EXTRA_OUTPUT. onSystemCameraResult sends this path and then resets it to null,
     * so it has to survive until the result arrives.
     */
    public String cameraImagePath;

    public boolean uploading = false;
    /**
     * Recomputed on every handleBridgeCall: true when token or nonce is non-empty. Each local
     * message copies it when it is built. It also chooses "order" or "chat" in every log entry and
     * hides stored messages in order mode.
     */
    public boolean isOrder = false;

    /**
     * Same as the three-argument constructor with TYPE_DEFAULT.
     */
    public UploadMediaBridge(Activity activity, AgentWeb agentWeb) {
        this(activity, agentWeb, TYPE_DEFAULT);
    }

    public UploadMediaBridge(Activity activity, AgentWeb agentWeb, int type) {
        super(activity, agentWeb);
        this.type = type;
    }

    @Override
    public int getBridgeFlags() {
        // Fixed flag value that is handed to BaseJsBridge; its meaning is defined by the base
        // class.
        return 8;
    }

    /**
     * Always returns null. Results reach the page later, through prepareUpload calls or
     * errorCallback. A typical input is {"type":"gallery","maxNum":3,"token":"","nonce":""}.
     */
    @Override
    public String handleBridgeCall(String data) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", LogFormatter.format("[DEBUG] UploadMedia: ", data));
        }
        Activity activity = getHostActivity();
        if (activity == null) {
            // Error type 1 reports a missing host activity or a failed save; type 0 reports bad
            // JSON or an unknown picker type; type 2 a denied permission.
            this.reportErrorType(1);
            return null;
        }
        // 防止重复弹出多个窗口
        if (uploading) {
            return null;
        }
        // Set before the JSON is checked. It is cleared by the permission callbacks, by
        // onFinished, by onActivityResult for any request code, and on invalid input.
        uploading = true;

        try {
            // Parsed here only to reject malformed input; JsonObjectUtils parses the same string again
            // below.
            new JSONObject(data);
        } catch (JSONException e) {
            LogUtils.eTag("EChat_Bridge", "UploadMedia parse error json!");
            clearUploading();
            reportErrorType(0);
            return null;
        }
        // optString gives "" for a missing key, so an absent token and nonce both read as empty.
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(data);
        String type = jsonObject.optString("type");
        // Defaults to 9 when the key is absent or not numeric. Zero or negative values go through
        // unchanged and openMatisse resets them to 9.
        int maxNum = jsonObject.optInt("maxNum", 9);
        String token = jsonObject.optString("token");
        String nonce = jsonObject.optString("nonce");
        // Stored on the core singleton even when both values are empty. startUploadService reads
        // the token and nonce back from there when it runs outside the chat process.
        EChatCore.getInstance().setWorkOrderToken(new WorkOrderToken(token, nonce));
        // Worked values: token "" and nonce "" give false; token "" and nonce "n1" give true;
        // token "t" and nonce "" give true.
        isOrder = !(TextUtils.isEmpty(token) && TextUtils.isEmpty(nonce));

        // Only these two strings open a picker. Any other value, including a missing type, clears
        // the flag and reports error type 0.
        if ("gallery".equals(type) || "camera".equals(type)) {
            openPicker(type, maxNum, this.isOrder);
        } else {
            clearUploading();
            reportErrorType(0);
        }

        return null;
    }

    /**
     * The gallery branch goes through checkStoragePermission and its three-callback listener. The
     * camera branch asks for camera permissions directly and then calls launchCamera.
     */
    public void openPicker(String pickerType, int maxNum, boolean isOrder) {
        Activity activity = getHostActivity();
        if ("gallery".equals(pickerType)) {
            checkStoragePermission(activity, new PickerPermissionListener() {
                @Override
                public void onGranted() {
                    // Devices that isHuaweiRom10 accepts use the system gallery activity; all
                    // others get the in-app Matisse picker.
                    if (isHuaweiRom10()) {
                        LogUtils.iTag("EChat_Bridge", "UploadMedia: have permission to HUAWEI Pick App");
                        startHuaweiPicker(getHostActivity().getPackageManager());
                    } else {
                        LogUtils.iTag("EChat_Bridge", "UploadMedia: have permission to internal picker");
                        openMatisse(getHostActivity(), maxNum);
                    }
                    // The flag is cleared right after the picker is launched, not when it returns.
                    // onActivityResult clears it again when any result comes back.
                    clearUploading();
                }

                @Override
                public void onDenied() {
                    LogUtils.iTag("EChat_Bridge", "UploadMedia: no permission to system picker");
                    // checkStoragePermission calls onDenied only when EChatCore reports no read
                    // storage permission. In that case the content picker from PickerCase is used
                    // instead, and its result returns under REQUEST_CODE_FROM_SYSTEM_PICKER.
                    openMediaPicker(getHostActivity());
                    clearUploading();
                }

                @Override
                public void onFinished() {
                    // Reached when the runtime storage request is denied; checkStoragePermission
                    // also sends error type 2 on that path.
                    clearUploading();
                }
            });
        } else if ("camera".equals(pickerType)) {
            // The permission list is built per activity by EPermissionHelper, and
            // RealPermissionInterceptor sits in front of the request.
            String[] permissions = EPermissionHelper.getEChatCameraPermissions(activity);
            EPermissions.with(activity)
                    .permission(permissions)
                    .interceptor(new RealPermissionInterceptor(getHostActivity()))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            // The camera opens only when every requested permission is granted. A
                            // partial grant takes no action in this callback.
                            if (allGranted) {
                                launchCamera();
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            clearUploading();
                            // Error type 2 means a denied permission; the reason text is passed
                            // through to the page unchanged.
                            reportErrorCallback(2, "没有相机权限");
                        }
                    });
        }
    }

    /**
     * 兼容华为 10 系统获取文件权限
     */
    public final boolean isHuaweiRom10() {
        // The ROM version is split on dots and the first part must equal "10" exactly. For
        // example, "10.1.0" gives ["10","1","0"] and returns true, "11.0.0" returns false, and
        // "100" returns false.
        if (RomUtils.isHuawei() || RomUtils.isHarmony()) {
            String[] versionParts = RomUtils.getRomInfo().getVersion().split("\\.");
            if (versionParts.length > 0 && "10".equals(versionParts[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 兼容华为 EMUI10 系统获取文件权限，直接调用华为的图库
     */
    public final void startHuaweiPicker(PackageManager packManager) {
        // ACTION_PICK on the external images collection, so that only activities able to pick from
        // MediaStore resolve.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        String componentName = null;
        // Among the matching activities, only the first one whose package is GALLERY_PACKAGE is
        // used, and its class name is kept.
        List<ResolveInfo> resolveInfoList = packManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (GALLERY_PACKAGE.equals(resolveInfo.activityInfo.packageName)) {
                componentName = resolveInfo.activityInfo.name;
                break;
            }
        }
        // When no such activity exists, the method only logs and returns. Nothing is launched and
        // the page receives no error callback.
        if (TextUtils.isEmpty(componentName)) {
            LogUtils.eTag("EChat_Bridge", "This HUAWEI device is not any pick software");
            return;
        }
        // Component and package are both pinned, so the intent can only reach that gallery
        // activity.
        intent.setComponent(new ComponentName(GALLERY_PACKAGE, componentName));
        intent.setPackage(GALLERY_PACKAGE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/*;image/*");
        // The result comes back under REQUEST_CODE_FROM_SYSTEM_MEDIA_PICKER and onActivityResult
        // passes it to onHuaweiPickerResult.
        getHostActivity().startActivityForResult(intent, EChatConstants.REQUEST_CODE_FROM_SYSTEM_MEDIA_PICKER);
        LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("openMediaPicker", isOrder ? "order" : "chat", "huawei picker"));
    }

    /**
     * 拉起相机
     */
    public final void launchCamera() {
        // Below Lollipop, EChatCustoms.isLowVersionEChatCamera chooses between the in-app
        // CameraActivity and the system camera. From Lollipop on, CameraActivity is always used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (EChatCustoms.isLowVersionEChatCamera()) {
                launchWxCamera();
            } else {
                launchSystemCamera();
            }
        } else {
            launchWxCamera();
        }
    }

    /**
     * Checks that a camera app can handle ACTION_IMAGE_CAPTURE, picks a storage location and
     * passes a file URI as EXTRA_OUTPUT. If anything blocks the launch, it clears uploading and
     * reports error type 1 with a reason.
     */
    public final void launchSystemCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 检查是否有可处理拍照的相机应用
        if (intent.resolveActivity(getHostActivity().getPackageManager()) != null) {
            // 优先使用SD卡作为临时路径, 其次是内部存储空间
            int storage = EChatMediaUtils.getStorageSpaceEnoughPath(getHostActivity());
            // A value of 0 means no location has enough space. A value of 2 picks external
            // storage, but only when EChatCore also reports write permission; any other value
            // falls back to internal storage.
            if (storage == 0) {
                clearUploading();
                reportErrorCallback(1, "空间不足");
                return;
            } else {
                if (EChatCore.getInstance().hasWriteStoragePermission() && storage == 2) {  //  外部存储空间
                    // Produces a path such as <external DCIM dir>/DCIM_<millis>.jpg. The internal
                    // branch adds a DCIM subfolder under the app files directory.
                    cameraImagePath = PathUtils.getExternalAppDcimPath() + File.separator
                            + "DCIM_" + System.currentTimeMillis() + ".jpg";
                } else {//  内部存储空间
                    cameraImagePath = PathUtils.getInternalAppFilesPath() + File.separator
                            + "DCIM" + File.separator + "DCIM_" + System.currentTimeMillis() + ".jpg";
                }
                // 创建临时照片文件
                File cameraFile = new File(cameraImagePath);
                // 将文件转换为Uri
                Uri uri = Uri.fromFile(cameraFile);
                // The camera writes the full image to this file URI. For that reason the result
                // handler reads cameraImagePath instead of the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("openCamera", isOrder ? "order" : "chat", "system camera"));
                // The result comes back under REQUEST_CODE_FROM_SYSTEM_CAMERA and goes to
                // onSystemCameraResult.
                getHostActivity().startActivityForResult(intent, EChatConstants.REQUEST_CODE_FROM_SYSTEM_CAMERA);
            }
        } else {
            clearUploading();
            reportErrorCallback(1, "没有相机应用");
        }
    }

    public final void launchWxCamera() {
        Activity activity = getHostActivity();
        Intent cameraIntent = new Intent(activity, CameraActivity.class);
        // A configured size of 0 means no limit has been set, so 5 * 1024 * 1024 = 5242880 bytes
        // is passed instead. Any non-zero value is passed as is.
        long size = UploadParams.getInstance().getUploadFileSize();
        size = size == 0 ? 5 * 1024 * 1024 : size;// 默认5M
        cameraIntent.putExtra(CameraActivity.EXTRA_SIZE, size);
        LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("openCamera", isOrder ? "order" : "chat", "wx camera"));
        // The result comes back under REQUEST_CODE_FROM_WX_CAMERA with custom result codes, which
        // onWxCameraResult handles.
        getHostActivity().startActivityForResult(cameraIntent, EChatConstants.REQUEST_CODE_FROM_WX_CAMERA);
    }

    public final void openMediaPicker(Activity activity) {
        // The result comes back under REQUEST_CODE_FROM_SYSTEM_PICKER and goes to
        // onSystemPickerResult.
        PickerCase.getContent(activity, false, EChatConstants.REQUEST_CODE_FROM_SYSTEM_PICKER);
        LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("openMediaPicker", isOrder ? "order" : "chat", "system picker"));
    }

    /**
     * Matisse Picker
     *
     * @param activity 应用程序界面
     */
    public final void openMatisse(final Activity activity, int maxNum) {
        // Covers 0 and negative values from the page, giving the same default of 9 that
        // handleBridgeCall uses for a missing key.
        if (maxNum <= 0) {
            maxNum = 9;
        }
        Matisse.from(activity)
                .choose(MimeType.ofAll(), true)
                .theme(R.style.Matisse_EChat)
                .countable(false)
                .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".EChatProvider"))
                .capture(false)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getHostActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .thumbnailScale(0.85f)
                .pickerOption(EChatCore.getInstance().getPickerOption())
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .imageEngine(new GeneralImageEngine())
                .maxFileSize(UploadParams.getInstance().getUploadFileSize())
                .setOnMaxFileSizeListener(new OnMaxFileSizeListener() {
                    @Override
                    public void triggerLimit() {
                        try {
                            // The limit is shown in whole megabytes. ConvertUtils divides bytes by
                            // 1048576 and the cast truncates: 10485760 gives 10, and 5767168 (5.5
                            // MB) gives 5.
                            String exceedLimit = getHostActivity().getString(R.string.echat_exceed_size_limit,
                                    (int) ConvertUtils.byte2MemorySize(UploadParams.getInstance().getUploadFileSize(), 1024 * 1024));
                            if (!TextUtils.isEmpty(exceedLimit)) {
                                ToastUtils.showShort(exceedLimit);
                            }
                        } catch (Exception e) {
                            LogUtils.eTag("EChat_Bridge", e);
                        }
                    }
                })
                .maxSelectablePerMediaType(maxNum, 1)
                .forResult(EChatConstants.REQUEST_CODE_FROM_MATISSE);
        LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("openMediaPicker", isOrder ? "order" : "chat", "matisse picker"));
    }

    /**
     * Each known request code goes to exactly one handler. clearUploading runs afterwards for
     * every request code, including codes this bridge did not start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EChatConstants.REQUEST_CODE_FROM_SYSTEM_MEDIA_PICKER) {
            onHuaweiPickerResult(requestCode, resultCode, data);
        } else if (requestCode == EChatConstants.REQUEST_CODE_FROM_MATISSE) {
            onMatisseResult(requestCode, resultCode, data);
        } else if (requestCode == EChatConstants.REQUEST_CODE_FROM_SYSTEM_PICKER) { // picker
            onSystemPickerResult(requestCode, resultCode, data);
        } else if (requestCode == EChatConstants.REQUEST_CODE_FROM_WX_CAMERA) { // camera
            onWxCameraResult(requestCode, resultCode, data);
        } else if (requestCode == EChatConstants.REQUEST_CODE_FROM_SYSTEM_CAMERA) { // camera
            onSystemCameraResult(requestCode, resultCode, data);
        }

        clearUploading();
    }

    /**
     * Handles the Matisse result. Only the first selected item decides whether the whole result is
     * handled as a single video or as a list of images.
     */
    public final void onMatisseResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> result = Matisse.obtainResult(data);
            // 判断首个类型是否视频
            boolean isVideo;
            Set<MimeType> mediaContentTypes = MimeType.ofVideo();
            try {
                // An empty or null result counts as images, and so does any exception from a
                // MimeType check; in both cases the image branch below runs.
                if (result == null || result.isEmpty()) {
                    isVideo = false;
                } else {
                    isVideo = false;
                    for (MimeType mediaContentType : mediaContentTypes) {
                        // Only result.get(0) is tested, against each video MimeType in turn, and
                        // the loop stops at the first match.
                        isVideo = mediaContentType.checkType(getHostActivity().getContentResolver(), result.get(0));
                        if (isVideo) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.eTag("EChat_Bridge", e);
                isVideo = false;
            }

            if (isVideo) {
                // Before Android Q the result is read as file paths and checked by file length.
                // From Q on it is read as content Uris and checked through the resolver.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    String url = Matisse.obtainPathResult(data).get(0);
                    int check = BrowserLauncher.checkFile(FileUtils.getFileLength(url), url);
                    if (BrowserLauncher.CheckResult.isPassed(check)) {
                        // Only the first selected video is sent, with a thumbnail that is created
                        // from it before sending.
                        sendVideoFromPath(url, EChatCoreUtils.createThumbnailFromVideo(url));
                    } else {
                        ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                    }
                } else {
                    Uri url = Matisse.obtainResult(data).get(0);
                    int check = BrowserLauncher.checkUri(getHostActivity(), url);
                    if (BrowserLauncher.CheckResult.isPassed(check)) {
                        sendVideoFromUri(url, EChatCoreUtils.createThumbnailFromVideo(getHostActivity(), url));
                    } else {
                        ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                    }
                }
            } else {
                // This flag splits the image handling. When true, each item that passes is sent at
                // once without compression, and each failing item shows a toast. When false,
                // failing items are removed without a toast and the rest are compressed together.
                // For example, with three paths where the second fails: true sends items 1 and 3
                // and shows one toast; false compresses [1, 3].
                boolean multiple = Matisse.obtainOriginalState(data);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    List<String> resultPaths = Matisse.obtainPathResult(data);
                    if (resultPaths != null && resultPaths.size() > 0) {
                        Iterator<String> iterator = resultPaths.iterator();
                        while (iterator.hasNext()) {
                            String path = iterator.next();
                            int check = BrowserLauncher.checkFile(FileUtils.getFileLength(path), path);
                            if (BrowserLauncher.CheckResult.isPassed(check)) {
                                if (multiple) {
                                    // Even before Q a returned path can be a content string; such
                                    // paths are sent as Uris, not as file paths.
                                    if (EChatCoreUtils.isContent(path)) {
                                        sendImageFromUri(Uri.parse(path));
                                    } else {
                                        sendImageFromPath(path);
                                    }
                                }
                            } else {
                                if (multiple) {
                                    ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                                } else {
                                    iterator.remove(); // 删除非法路径的图片
                                }
                            }
                        }
                        // Runs once after the loop, so the whole filtered list is compressed in
                        // one background task.
                        if (!multiple) {
                            compressAndSend(resultPaths);
                        }
                    }
                } else {
                    List<Uri> resultUris = Matisse.obtainResult(data);
                    if (resultUris != null && resultUris.size() > 0) {
                        Iterator<Uri> iterator = resultUris.iterator();
                        while (iterator.hasNext()) {
                            Uri url = iterator.next();
                            int check = BrowserLauncher.checkUri(getHostActivity(), url);
                            if (BrowserLauncher.CheckResult.isPassed(check)) {
                                if (multiple) {
                                    sendImageFromUri(url);
                                }
                            } else {
                                if (multiple) {
                                    ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                                } else {
                                    iterator.remove(); // 删除非法路径的图片
                                }
                            }
                        }
                        // Same batch step as the path branch, but on the filtered Uri list.
                        if (!multiple) {
                            compressAndSend(resultUris);
                        }
                    }
                }
            }
        } else {
            LogUtils.dTag("EChat_Bridge", "UploadMedia: no data in Matisse channel");
        }
    }

    /**
     * The photo was already written to cameraImagePath by the camera app. It is sent as is,
     * without compressAndSend or a BrowserLauncher check, and the path is then reset.
     */
    public final void onSystemCameraResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("sendCamera", isOrder ? "order" : "chat", "system camera"));
            sendImageFromPath(cameraImagePath);
            cameraImagePath = null;
        } else {
            LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("cancelCamera", isOrder ? "order" : "chat", "system camera"));
        }
    }

    /**
     * A cancel is logged but does not return early. A null data intent always returns here, and
     * unknown result codes fall through without any action.
     */
    public final void onWxCameraResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("cancelCamera", isOrder ? "order" : "chat", "wx camera"));
        }
        if (data == null) {
            EChatCoreUtils.log("EChat_Bridge", "no data in wx camera", true);
            return;
        }
        if (resultCode == CameraActivity.RESULT_PHOTO) { // camera image
            // For photos, the path returned by getResultPath is the image that gets sent. A
            // content string is sent as a Uri and any other value as a file path.
            String thumbPath = CameraActivity.getResultPath(data);
            if (!TextUtils.isEmpty(thumbPath)) {
                if (EChatCoreUtils.isContent(thumbPath)) {
                    sendImageFromUri(Uri.parse(thumbPath));
                } else {
                    sendImageFromPath(thumbPath);
                }
            }
            LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("sendCamera", isOrder ? "order" : "chat", "wx camera"));
        } else if (resultCode == 102) { // camera video
            // get thumbnail uri.
            String thumbPath = CameraActivity.getResultPath(data);
            String videoPath = data.getStringExtra("extra_result_video_path");
            // If either path is a content string, the video is handled as a Uri and checked
            // through the resolver. Otherwise it is handled as a file and checked by its length.
            if (EChatCoreUtils.isContent(thumbPath) || EChatCoreUtils.isContent(videoPath)) {
                Uri videoUri = Uri.parse(videoPath);
                int check = BrowserLauncher.checkUri(getHostActivity(), videoUri);
                if (BrowserLauncher.CheckResult.isPassed(check)) {
                    LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("sendCamera", isOrder ? "order" : "chat", "wx camera"));
                    sendVideoFromUri(videoUri, thumbPath);
                } else {
                    ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                }
            } else {
                int check = BrowserLauncher.checkFile(FileUtils.getFileLength(videoPath), videoPath);
                if (BrowserLauncher.CheckResult.isPassed(check)) {
                    LogManager.getInstance().collectLog(LogAction.CAMERA, new LogContent("sendCamera", isOrder ? "order" : "chat", "wx camera"));
                    sendVideoFromPath(videoPath, thumbPath);
                } else {
                    ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                }
            }
        }
    }

    public final void onSystemPickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            boolean isVideo = uri.toString().contains("video");
            int check = BrowserLauncher.checkUri(getHostActivity(), uri);
            if (BrowserLauncher.CheckResult.isPassed(check)) {
                if (isVideo) {
                    sendVideoFromUri(uri, EChatCoreUtils.createThumbnailFromVideo(getHostActivity(), uri));
                } else {
                    compressAndSend(Arrays.asList(uri));
                }
            } else {
                ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
            }
            // A "sendMediaPicker" entry is logged whenever a URI came back, even when the check
            // failed and nothing was sent.
            LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("sendMediaPicker", isOrder ? "order" : "chat", "system picker"));
        } else {
            LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("cancelMediaPicker", isOrder ? "order" : "chat", "system picker"));
        }
    }

    /**
     * Follows the same rules as onSystemPickerResult, with a debug log of the returned data and
     * "huawei picker" log entries.
     */
    public final void onHuaweiPickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (DebugConfig.isDebugSwitchOn()) {
                LogUtils.iTag("EChat_Bridge", "[DEBUG] UploadMedia:", data, uri);
            }
            boolean isVideo = uri.toString().contains("video");
            if (isVideo) {
                int check = BrowserLauncher.checkUri(getHostActivity(), uri);
                if (BrowserLauncher.CheckResult.isPassed(check)) {
                    sendVideoFromUri(uri, EChatCoreUtils.createThumbnailFromVideo(getHostActivity(), uri));
                } else {
                    ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                }
            } else {
                int check = BrowserLauncher.checkUri(getHostActivity(), uri);
                if (BrowserLauncher.CheckResult.isPassed(check)) {
                    compressAndSend(Arrays.asList(uri));
                } else {
                    ToastUtils.showShort(BrowserLauncher.CheckResult.getMessage(check));
                }
            }
            LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("sendMediaPicker", isOrder ? "order" : "chat", "huawei picker"));
        } else {
            LogManager.getInstance().collectLog(LogAction.MEDIA_PICKER, new LogContent("cancelMediaPicker", isOrder ? "order" : "chat", "huawei picker"));
            LogUtils.iTag("EChat_Bridge", "no data in huawei channel");
        }
    }

    /**
     * 异步压缩后发送图片
     */
    public final <T> void compressAndSend(List<T> result) {
        LogUtils.iTag("EChat_Bridge", "UploadMedia: compress image");
        // Shown before the IO task starts and dismissed in onSuccess, onCancel and onFail, so no
        // exit path leaves it open.
        showProgressDialog(getHostActivity(), "正在处理", false);
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String targetDir = EChatCoreUtils.getUploadFilePath();
                List<?> list = Luban.with(getHostActivity())
                        .load(result)
                        .setTargetDir(targetDir) // 压缩后存储路径
                        .ignoreBy(2 * 1024) // 2M 以内不压缩
                        .get();
                for (Object object : list) {
                    if (object instanceof Uri) {
                        sendImageFromUri((Uri) object);
                    } else if (object instanceof File) {
                        sendImageFromPath(((File) object).getAbsolutePath());
                    } else {
                        // Results of any other class are logged and skipped, so they produce no
                        // message.
                        LogUtils.wTag("EChat_Bridge", "UploadMedia: compress image result class:" + object.getClass());
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.iTag("EChat_Bridge", "UploadMedia: compress image end");
                dismissProgress(getHostActivity());
            }

            @Override
            public void onCancel() {
                dismissProgress(getHostActivity());
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", t);
                dismissProgress(getHostActivity());
            }
        });
    }

    /**
     * 检查内外部存储权限
     *
     * @param activity 应用程序界面
     * @param listener 权限响应回调接口
     */
    public final void checkStoragePermission(Activity activity, PickerPermissionListener listener) {
        // A null listener is rejected before any branch runs.
        ObjectUtils.requireNonNull(listener);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onGranted();
            return;
        }
        if (!EChatCore.getInstance().hasReadStoragePermission()) {
            listener.onDenied();
            return;
        }
        String[] permissions = EPermissionHelper.getEChatStoragePermissions(activity,
                EChatCore.getInstance().hasWriteStoragePermission());
        EPermissions.with(activity)
                .permission(permissions)
                .interceptor(new RealPermissionInterceptor(getHostActivity()))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // onGranted is called only when every permission in the request is
                        // granted.
                        if (allGranted) {
                            listener.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // A denied request clears uploading and tells the page; no fallback picker
                        // is opened on this path.
                        listener.onFinished();
                        reportErrorCallback(2, "没有存储权限");
                    }
                });
    }

    /***
     * 上传图片, 先保存至数据库, 然后调取下一步
     * @param pictureFile 本地图片文件
     */
    public final void sendImageFromPath(@NonNull String pictureFile) {
        ImageLocalMsg msgLocal = new ImageLocalMsg();
        msgLocal.setLocalFile(pictureFile);
        msgLocal.setFileName(new File(pictureFile).getName());
        msgLocal.setOrder(isOrder);
        // The other-process flag is true when this code is not running in the chat process.
        msgLocal.setOtherProcess(!EChatCoreUtils.isChatProcess());
        saveImageMessage(msgLocal);
    }

    public final void sendImageFromUri(@NonNull Uri url) {
        // Unlike the path variant, no file name is set here. The local file field holds the full
        // URI string.
        ImageLocalMsg msgLocal = new ImageLocalMsg();
        msgLocal.setLocalFile(url.toString());
        msgLocal.setOrder(isOrder);
        msgLocal.setOtherProcess(!EChatCoreUtils.isChatProcess());
        saveImageMessage(msgLocal);
    }

    /**
     * 上传视频, 先保存至数据库, 然后调取下一步
     */
    public final void sendVideoFromPath(String videoFilePath, String thumbPath) {
        // The host activity must implement ActivityConfig, otherwise this cast throws
        // ClassCastException.
        long companyId = ((ActivityConfig) getHostActivity()).getCompanyId();
        // Unlike images, video messages get every field on the calling thread before
        // saveVideoMessage runs.
        VideoLocalMsg msgLocal = new VideoLocalMsg();
        if (!TextUtils.isEmpty(thumbPath)) {
            msgLocal.setLocalThumbnailName(new File(thumbPath).getName());
            msgLocal.setLocalThumbnailPath(thumbPath);
        }
        msgLocal.setFileName(new File(videoFilePath).getName());
        msgLocal.setLocalVideoName(new File(videoFilePath).getName());
        msgLocal.setLocalVideoPath(videoFilePath);
        // Message type 1 and send status 2 are the same values that saveImageMessage gives images.
        msgLocal.setMsgType(1);
        msgLocal.setSendStatus(2);
        msgLocal.setVisitorId(EChatCore.getInstance().getVisitorId());
        // The company id is narrowed to int through Long.intValue, which keeps the low 32 bits; an
        // id of 5 stays 5.
        msgLocal.setCompanyId(new Long(companyId).intValue());
        msgLocal.setOrder(isOrder);
        msgLocal.setOtherProcess(!EChatCoreUtils.isChatProcess());
        saveVideoMessage(msgLocal, companyId);
    }

    public final void sendVideoFromUri(Uri videoFile, String thumbPath) {
        long companyId = ((ActivityConfig) getHostActivity()).getCompanyId();
        VideoLocalMsg msgLocal = new VideoLocalMsg();
        if (!TextUtils.isEmpty(thumbPath)) {
            msgLocal.setLocalThumbnailName(new File(thumbPath).getName());
            msgLocal.setLocalThumbnailPath(thumbPath);
        }
        // The display name is queried from the content resolver, once for each of the two name
        // fields.
        msgLocal.setFileName(EChatCoreUtils.queryUriFileName(getHostActivity(), videoFile));
        msgLocal.setLocalVideoName(EChatCoreUtils.queryUriFileName(getHostActivity(), videoFile));
        msgLocal.setLocalVideoPath(videoFile.toString());
        msgLocal.setMsgType(1);
        msgLocal.setSendStatus(2);
        msgLocal.setVisitorId(EChatCore.getInstance().getVisitorId());
        msgLocal.setCompanyId(new Long(companyId).intValue());
        msgLocal.setOrder(isOrder);
        msgLocal.setOtherProcess(!EChatCoreUtils.isChatProcess());
        saveVideoMessage(msgLocal, companyId);
    }


    /**
     * On an IO thread it builds the ChatMessage, stores it and reads the stored echatId back, then
     * queues msgLocal in UploadParams. onSuccess tells the page and starts the upload service;
     * onFail reports error type 1. A null msgLocal is dropped without any callback.
     */
    public final void saveVideoMessage(VideoLocalMsg msgLocal, long companyId) {
        if (msgLocal == null) {
            return;
        }

        Log.i("EChat_Bridge", "UploadMedia: 发送媒体文件 工单 -> " + msgLocal.isOrder());
        ThreadUtils.executeByIo(new ThreadUtils.Task<ChatMessage>() {
            @Override
            public ChatMessage doInBackground() throws Throwable {
                CachedChatMessageDataSource repository = EChatCore.getInstance().getMessageRepository();
                Long latestCreateTime = repository.getLatestCreateTime(msgLocal.getVisitorId());
                // The create time is the visitor's latest create time when it is positive, otherwise
                // the current time in milliseconds.
                latestCreateTime = latestCreateTime == null || latestCreateTime.longValue() <= 0 ? TimeUtils.getNowMills() : latestCreateTime;
                // The create time is set before updateTm runs on the same message.
                ChatMessage mediaMessage = new ChatMessage();
                mediaMessage.setCreateTime(latestCreateTime);
                mediaMessage.updateTm();
                mediaMessage.setVisitorId(msgLocal.getVisitorId());
                mediaMessage.setCompanyId(msgLocal.getCompanyId());
                mediaMessage.setClientFileId(msgLocal.getClientFileId());
                mediaMessage.setSendStatus(msgLocal.getSendStatus());
                mediaMessage.setIsForward(1);
                // Reads the message's own order flag set when it was created;
                // order-mode messages are stored hidden (show 0).
                if (msgLocal.isOrder()) {
                    mediaMessage.setShow(0);
                } else {
                    mediaMessage.setShow(1);
                }
                // Event type "162" marks a video message here, and "161" marks an image in
                // saveImageMessage. mt is cleared explicitly for video.
                mediaMessage.setEt("162");
                mediaMessage.setMt(null);
                // The local message's JSON becomes a String-to-Object map that is stored as the
                // message data.
                mediaMessage.setData(GsonUtils.fromJson(msgLocal.toJSONString(), GsonUtils.getMapType(String.class, Object.class)));

                // getLatestMid returns a long that is narrowed to int for setMid.
                int mid = (int) repository.getLatestMid(mediaMessage.getVisitorId(), Long.valueOf(mediaMessage.getCompanyId()));

                mediaMessage.setMid(mid);
                // The row has to be stored first because echatId is read back from the stored row
                // by client file id. If that lookup returns null, getEchatId throws and onFail
                // reports error type 1.
                repository.updateMessage(mediaMessage);

                int echatId = repository.getMessageByClientFileId(EChatCore.getInstance().getVisitorId(), companyId, msgLocal.getClientFileId()).getEchatId();
                mediaMessage.setEchatId(echatId);
                // The upload queue gets the local message only after the stored row and its
                // echatId exist.
                UploadParams.getInstance().enqueueMsg(msgLocal);
                return mediaMessage;
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", "SDK UploadMedia error, create media msg failed", t);
                reportErrorType(1);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(ChatMessage result) {
                if (DebugConfig.isDebugSwitchOn()) {
                    Log.i("EChat_Bridge", "[DEBUG] 上传 转发H5数据: " + result);
                }
                // The page receives {"functionName":"prepareUpload","value":<message>}, serialized
                // by Gson.
                Map<String, Object> function = new HashMap<>();
                function.put("functionName", "prepareUpload");
                function.put("value", result);
                callJSFunction(GsonUtils.toJson(function));

                // The service starts after the page call, using the echatId filled in during
                // doInBackground.
                startUploadService(result);
            }
        });
    }

    /**
     * Same flow as saveVideoMessage, but type, status, visitor and company are set on the local
     * message inside the IO task, and event type "161" is used.
     */
    public final void saveImageMessage(ImageLocalMsg msgLocal) {
        if (msgLocal == null) {
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.Task<ChatMessage>() {
            @Override
            public ChatMessage doInBackground() throws Throwable {
                CachedChatMessageDataSource repository = EChatCore.getInstance().getMessageRepository();
                Long latestCreateTime = repository.getLatestCreateTime(msgLocal.getVisitorId());
                latestCreateTime = latestCreateTime == null || latestCreateTime.longValue() <= 0 ? TimeUtils.getNowMills() : latestCreateTime;

                // The host activity has to implement ActivityConfig; the cast here runs on the IO
                // thread.
                long companyId = ((ActivityConfig) getHostActivity()).getCompanyId();
                msgLocal.setMsgType(1);
                msgLocal.setSendStatus(2);
                msgLocal.setVisitorId(EChatCore.getInstance().getVisitorId());
                msgLocal.setCompanyId(new Long(companyId).intValue());

                ChatMessage mediaMessage = new ChatMessage();
                mediaMessage.setCreateTime(latestCreateTime);
                mediaMessage.updateTm();
                mediaMessage.setVisitorId(msgLocal.getVisitorId());
                mediaMessage.setCompanyId(msgLocal.getCompanyId());
                mediaMessage.setClientFileId(msgLocal.getClientFileId());
                // Send status 2, the same value that msgLocal got a few lines above.
                mediaMessage.setSendStatus(2);

                mediaMessage.setIsForward(1);
                if (msgLocal.isOrder()) {
                    mediaMessage.setShow(0);
                } else {
                    mediaMessage.setShow(1);
                }

                mediaMessage.setEt("161");
                mediaMessage.setData(GsonUtils.fromJson(msgLocal.toJSONString(), GsonUtils.getMapType(String.class, Object.class)));
                // The stored message id comes from the repository's latest mid for this visitor
                // and company, narrowed to int.
                int mid = (int) repository.getLatestMid(mediaMessage.getVisitorId(), Long.valueOf(mediaMessage.getCompanyId()));

                mediaMessage.setMid(mid);
                repository.updateMessage(mediaMessage);

                int echatId = repository.getMessageByClientFileId(EChatCore.getInstance().getVisitorId(), companyId, msgLocal.getClientFileId()).getEchatId();
                mediaMessage.setEchatId(echatId);
                UploadParams.getInstance().enqueueMsg(msgLocal);
                return mediaMessage;
            }

            @Override
            public void onSuccess(ChatMessage result) {
                if (DebugConfig.isDebugSwitchOn()) {
                    Log.i("EChat_Bridge", "[DEBUG] 上传 转发H5数据: " + result);
                }
                Map<String, Object> function = new HashMap<>();
                function.put("functionName", "prepareUpload");
                function.put("value", result);
                callJSFunction(GsonUtils.toJson(function));
                startUploadService(result);
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", "SDK UploadMedia error, create media msg failed", t);
                reportErrorType(1);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Reports an error with an empty reason string.
     */
    public final void reportErrorType(int type) {
        reportErrorCallback(type, "");
    }

    /**
     * 通过 errorCallback 将错误通知给 H5
     */
    public final void reportErrorCallback(int errorType, String reason) {
        try {
            JSONObject function = new JSONObject();
            JSONObject value = new JSONObject();
            value.putOpt("errorFunctionName", UPLOAD_MEDIA_FUNCTION);
            value.putOpt("type", errorType);
            value.putOpt("reason", reason);
            function.putOpt("functionName", "errorCallback");
            function.putOpt("value", value);
            // The JavaScript call is always posted to the UI thread, so callers on any thread can
            // report errors.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    agentWeb.getJsAccessEntrace().quickCallJs("callEchatJs", function.toString());
                }
            });
        } catch (JSONException e) {
            LogUtils.eTag("EChat_Bridge", e);
        }
    }

    public final void clearUploading() {
        uploading = false;
    }

    /**
     * Outside the chat process the intent carries the echatId and the stored token and nonce.
     * Inside the chat process it carries no extras.
     */
    public final void startUploadService(ChatMessage result) {
        Intent intent = new Intent(getHostActivity(), EChatUploadService.class);
        if (!EChatCoreUtils.isChatProcess()) {
            intent.putExtra("extra_echat_id", result.getEchatId());
            intent.putExtra("extra_token", EChatCore.getInstance().getWorkOrderToken().token);
            intent.putExtra("extra_nonce", EChatCore.getInstance().getWorkOrderToken().nonce);
        }
        getHostActivity().startService(intent);
    }

    /**
     * dialog 显示
     */
    public void showProgressDialog(final Activity activity, final String content, final boolean cancelable) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!isActivityGone(activity)) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                    }
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setMessage(content);
                    progressDialog.show();
                }
            }
        };
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            ThreadUtils.runOnUiThread(task);
        }
    }

    /**
     * 不可取消
     */
    public void showProgress(Activity activity, String content) {
        // Shows the dialog as non-cancelable.
        showProgressDialog(activity, content, false);
    }

    public void openPickerByResId(Activity activity, int contentResId) {
        // Turns the resource id into text and shows a non-cancelable progress dialog with it.
        String str = activity.getString(contentResId);
        showProgressDialog(activity, str, false);
    }

    public boolean isDialogShowing() {
        // No dialog instance means nothing is showing.
        if (progressDialog == null) {
            return false;
        }
        return progressDialog.isShowing();
    }

    /**
     * Dismisses only a dialog that is showing while the activity is alive, and then drops the
     * reference. When the activity is already gone, the field keeps its old dialog.
     */
    public void dismissProgress(final Activity activity) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing() && !isActivityGone(activity)) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        };
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            ThreadUtils.runOnUiThread(task);
        }
    }

    public boolean isActivityGone(Activity activity) {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //判断activity是否已经销毁
            return activity.isDestroyed() || activity.isFinishing();
        }
        return activity.isFinishing();
    }

    /**
     * Used by checkStoragePermission. onGranted follows a full grant or a pre-KitKat device,
     * onDenied follows a missing read-permission flag, and onFinished follows a denied runtime
     * request.
     */
    public interface PickerPermissionListener {
        void onGranted();

        void onDenied();

        void onFinished();
    }

    /**
     * Copies the content behind a URI into a "test" folder under the external app cache, or under
     * the internal cache when the external path is empty. The copy gets a timestamped name built
     * from the queried display name, and a toast is shown when the write succeeds.
     */
    @Deprecated
    public final void copyUriToInternal(final Uri uri) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                String pDir = !TextUtils.isEmpty(PathUtils.getExternalAppCachePath()) ?
                        PathUtils.getExternalAppCachePath() : PathUtils.getInternalAppCachePath();
                File picDir = new File(pDir, "test");
                String fileName = EChatCoreUtils.buildTimestampFileName("Test",
                        EChatCoreUtils.queryUriFileName(getHostActivity(), uri));
                File f = new File(picDir, fileName);
                // Returns whether FileIOUtils wrote the stream; onSuccess shows the toast only for
                // true.
                return FileIOUtils.writeFileFromIS(f, getHostActivity().getContentResolver().openInputStream(uri));
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    ToastUtils.showShort("copy到内部存储成功");
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", t);
            }
        });
    }
}

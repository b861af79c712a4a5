/*
 * Drives the chat screen's media, link, map and video bridge functions end to end under
 * Robolectric, against an in-process ChatServer. setUp resets SDK state, clears FileProvider's
 * cached roots, starts the server, points the SDK at it and opens ChatActivity, then polls until
 * the page's JavaScript bridge is registered on the WebView. Tests send {functionName, value} JSON
 * through call, read the replies that RecordingWebView records through await, and poll stored
 * messages with waitFor and stored. tearDown destroys the activity, waits for the connection to
 * report status 0, then clears the added places, the video players and the SDK state, and stops
 * the server.
 */
package com.landaria.echatsdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.echat.jzvd.JZVideoPlayer;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.permissions.PermissionFragment;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.service.EChatUploadService;
import com.landaria.echatsdk.ui.box.MessageBoxTest;
import com.landaria.echatsdk.ui.browser.half.WebViewBottomDialogActivity;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;
import com.landaria.echatsdk.ui.camera.CameraActivity;
import com.landaria.echatsdk.ui.common.AbstractJavaScriptBridge;
import com.landaria.echatsdk.ui.map.MapActivity;
import com.landaria.echatsdk.ui.map.MapUIView;
import com.landaria.echatsdk.ui.video.VideoPlayerActivity;
import com.landaria.echatsdk.utils.pub.EChatCustoms;
import com.landaria.echatsdk.utils.pub.media.JZCustomMediaSystem;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import chatserver.ChatServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The chat page's media, link, place and video jobs: uploadMedia, openUrl, map (location) and video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreenTest.RecordingWebView.class)
public class ChatMediaTest {
    /**
     * The same id goes to the server's sdkApi and to EChatSDK.init, so server pushes, stored rows
     * and intent extras all carry it and assertions compare against it.
     */
    private static final long COMPANY = 5L;
    /**
     * The app id and secret match those passed to EChatSDK.init in setUp.
     */
    private final ChatServer server = new ChatServer("app1", "secret1");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    /**
     * The object the chat presenter registers under ChatPresenter.JS_OBJECT_NAME; it stays null
     * until the poll in setUp finds it.
     */
    private AbstractJavaScriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        // The recorded script list is static and outlives each test, so it is cleared first;
        // otherwise await could match a reply from an earlier test.
        ChatScreenTest.RecordingWebView.scripts.clear();
        MessageBoxTest.resetSdk();
        // FileProvider keeps its roots per authority across tests; each test has its own files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so reflection is the only way to reach
        // it; get(null) reads the static value.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // start returns the server's base URL, which serves both as the custom host URL and as the
        // API server host below.
        String url = server.start();
        server.sdkApi.setCompanyId(COMPANY);
        EChatCustoms.setHostUrl(url);
        EChatSDK.init(app, "app1", "secret1", "token", "serverApp", "key", COMPANY);
        EChatCore.getInstance().setApiServerHost(url);
        EChatSDK.getInstance().openChat(app, COMPANY, null, null);
        // openChat only starts an intent on the application; the test builds ChatActivity from
        // that intent, and setup drives it through create, start and resume.
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        WebView webView = ChatScreenTest.find(activity.chatView.webViewLayout);
        // Up to 100 rounds of 50 ms, about 5 seconds. Each round idles the main looper so posted
        // work that registers the interface can run, and the loop stops as soon as the bridge is
        // found.
        for (int i = 0; i < 100 && bridge == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            bridge = (AbstractJavaScriptBridge) shadowOf(webView).getJavascriptInterface(ChatPresenter.JS_OBJECT_NAME);
        }
        // setUp fails here when the page never registered its bridge.
        assertNotNull(bridge);
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes first so its screen is gone before the connection is closed under it.
        controller.destroy();
        ChatConnectFacade.getInstance().stopKeepConnection().disconnect();
        // Waits up to 100 × 50 ms for getStatus to report 0, so the next test's connection does
        // not overlap this one.
        for (int i = 0; i < 100 && ChatConnectFacade.getInstance().getStatus() != 0; i++) {
            Thread.sleep(50);
        }
        // Removes the places the map test added with PoiSearch.addPlace.
        PoiSearch.clearPlaces();
        // Releases the player the video test left in JZVideoPlayer.currentPlayer.
        JZVideoPlayer.releaseAllVideos();
        MessageBoxTest.resetSdk();
        server.stop();
    }


    /**
     * The value is always put. With a null value, org.json drops the key, so call("map", null)
     * sends only functionName.
     */
    private void call(String functionName, Object value) throws Exception {
        // Idling afterwards runs the work the bridge posted to the main thread before the test
        // looks for its effects.
        bridge.callEchatNative(new JSONObject().put("functionName", functionName).put("value", value).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of the first script native code sent to the page for functionName. */
    private JSONObject await(String functionName) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds. The scan is in recording order, so the
        // earliest reply for a function wins. Example:
        // callEchatJs({"functionName":"x","value":{...}}) is cut between the first '(' and the
        // last character, parsed, and its value object returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String script : ChatScreenTest.RecordingWebView.scripts) {
                if (script.contains("\"functionName\":\"" + functionName + "\"")) {
                    return new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)).getJSONObject("value");
                }
            }
            Thread.sleep(50);
        }
        // The message lists every recorded script, so a failure shows what the page did receive.
        throw new AssertionError("no " + functionName + " in " + ChatScreenTest.RecordingWebView.scripts);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The check runs through MessageBoxTest.io each round, up to 100 rounds of 50 ms with the
        // main looper idled in between. The final assert evaluates it once more, so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !MessageBoxTest.io(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(MessageBoxTest.io(done));
    }

    /** A file of the app that the FileProvider shares, as a picker or a camera app hands it on. */
    private Uri share(String path, byte[] content) throws Exception {
        // Parent directories are created so nested paths such as video/clip.mp4 can be written.
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        // The authority is the package name plus ".EChatProvider". getUriForFile throws
        // IllegalArgumentException when no root of that authority covers the file.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".EChatProvider", file);
    }

    /** The page asks for the gallery; the file picked there is stored and announced to the page. */
    private String pick(Uri uri) throws Exception {
        // With storage granted the in-app picker opens; its pick comes back to the chat screen.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // All storage permissions are granted, so the gallery request goes straight to the picker
        // instead of a permission request.
        call("uploadMedia", new JSONObject().put("type", "gallery"));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The picker's answer reaches the chat activity as RESULT_OK with the shared content uri
        // as data, the way a document picker returns it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The clientFileId in the prepareUpload reply keys both the stored message and the file
        // the server receives.
        return await("prepareUpload").getString("clientFileId");
    }

    /** Runs the upload service the bridge started, as the system would. */
    private void runUploadService() throws Exception {
        Intent upload = null;
        // Robolectric records started services but does not run them, so the intent is polled for
        // up to 100 rounds and then run by hand.
        for (int i = 0; i < 100 && upload == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            upload = shadowOf(app).getNextStartedService();
            Thread.sleep(50);
        }
        assertEquals(EChatUploadService.class.getName(), upload.getComponent().getClassName());
        // create then startCommand(flags 0, startId 1) mirrors a first start by the system.
        Robolectric.buildService(EChatUploadService.class, upload).create().startCommand(0, 1);
    }

    private ChatMessage stored(String clientFileId) throws Exception {
        EChatCore core = EChatCore.getInstance();
        // A message is found by visitor id, company and clientFileId together.
        return MessageBoxTest.io(() -> core.getMessageRepository().getMessageByClientFileId(core.getVisitorId(), COMPANY, clientFileId));
    }

    private void connect() throws Exception {
        // Sends openWebsocket without a value, then waits up to 200 × 50 ms for the facade to
        // report connected.
        call("openWebsocket", null);
        for (int i = 0; i < 200 && !ChatConnectFacade.getInstance().isConnected(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ChatConnectFacade.getInstance().isConnected());
    }

    @Test
    public void pickedVideoIsStoredUploadedAndMarkedSentOnTheServersPush() throws Exception {
        // The connection must be up first; the server's 866 push only reaches a connected device.
        connect();
        String clientFileId = pick(share("video/clip.mp4", "movie".getBytes()));
        // Right after the pick and before the upload service runs, the stored message has status
        // 2; it turns 1 once the server's push arrives.
        assertEquals(2, stored(clientFileId).getSendStatus());
        runUploadService();
        // The server keeps the file and announces it with mt 866, which marks the message sent.
        waitFor(() -> stored(clientFileId).getSendStatus() == 1);
        assertEquals("movie", new String(server.sdkApi.upload(clientFileId)));
        Map<?, ?> data = stored(clientFileId).getData();
        // remoteVideoPath is built from the server's base URL plus /chatapi/upload?clientFileId=
        // and the id.
        assertEquals(server.getUrl() + "/chatapi/upload?clientFileId=" + clientFileId, data.get("remoteVideoPath"));

        // An 866 for an upload this device did not start (and without tm) adds the video.
        Map<String, Object> done = new HashMap<>();
        // Pushed with companyId, mid 70, file identity and fileType 2, but no tm and no
        // clientFileId of this device. The wait below passes only once a message with mid 70 is
        // stored.
        done.put("mt", "866");
        done.put("companyId", COMPANY);
        done.put("mid", 70);
        done.put("fileIdentity", "f-70");
        done.put("fileType", 2);
        server.push(EChatCore.getInstance().getVisitorId(), done);
        EChatCore core = EChatCore.getInstance();
        waitFor(() -> core.getMessageRepository().getMessageByMid(core.getVisitorId(), COMPANY, 70) != null);
    }

    @Test
    public void pickedPictureIsCompressedUploadedAndSent() throws Exception {
        // 1000 × 900 random pixels from seed 1 give the same image each run. Noise barely
        // compresses, so the PNG exceeds 2 × 1024 × 1024 = 2,097,152 bytes, which the assertion
        // checks so that the re-encoding path is taken.
        java.awt.image.BufferedImage noise = new java.awt.image.BufferedImage(1000, 900, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 900; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(noise, "png", png);
        assertTrue(png.size() > 2 * 1024 * 1024);
        String clientFileId = pick(share("pictures/noise.png", png.toByteArray()));
        runUploadService();
        waitFor(() -> stored(clientFileId).getSendStatus() == 1);
        // The page is told of the send through forwardMessageCallback with sendStatus 1.
        assertEquals(1, await("forwardMessageCallback").getInt("sendStatus"));
        // Pictures over 2 MB are re-encoded as a smaller JPEG before the upload.
        byte[] uploaded = server.sdkApi.upload(clientFileId);
        assertTrue(uploaded.length < png.size());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded bytes are a JPEG, not the
        // PNG.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }

    @Test
    public void cameraPhotoIsStoredAndUploaded() throws Exception {
        // With CAMERA granted, the request opens the SDK's CameraActivity at once instead of
        // adding a PermissionFragment.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        call("uploadMedia", new JSONObject().put("type", "camera"));
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), open.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open.intent).setup().get();
        // The device's camera app writes the photo where the SDK's camera screen asked.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // CameraActivity may start other activities for a result before the capture; the loop
        // skips them until it reaches ACTION_IMAGE_CAPTURE.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        }
        // The content uri where the camera app is expected to write the photo.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write("photo".getBytes());
        }
        // A camera app given EXTRA_OUTPUT returns RESULT_OK with no data intent, so null is
        // passed.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // CameraActivity turns the capture's RESULT_OK into its own RESULT_PHOTO.
        assertEquals(CameraActivity.RESULT_PHOTO, shadowOf(camera).getResultCode());
        // The camera screen's result code and intent are handed back to the chat activity, as the
        // framework would on finish.
        shadowOf(activity).receiveResult(open.intent, CameraActivity.RESULT_PHOTO, shadowOf(camera).getResultIntent());
        String clientFileId = await("prepareUpload").getString("clientFileId");
        runUploadService();
        waitFor(() -> stored(clientFileId).getSendStatus() == 1);
        assertEquals("photo", new String(server.sdkApi.upload(clientFileId)));
    }

    private List<android.app.Fragment> permissionRequests() {
        // These are framework fragments (android.app), not support fragments. The list is copied
        // because removeIf changes it in place.
        List<android.app.Fragment> requests = new ArrayList<>(activity.getFragmentManager().getFragments());
        requests.removeIf(fragment -> !(fragment instanceof PermissionFragment));
        return requests;
    }

    @Test
    public void deniedPermissionIsReportedAndAPendingRequestRefusesASecond() throws Exception {
        // No camera permission is granted in this test, so the first call opens a
        // PermissionFragment and the second finds it still pending.
        call("uploadMedia", new JSONObject().put("type", "camera"));
        call("uploadMedia", new JSONObject().put("type", "camera"));
        // One permission request is open: the second call was refused.
        List<android.app.Fragment> requests = permissionRequests();
        assertEquals(1, requests.size());
        // Calls the pending fragment's result method directly with CAMERA denied, as the system
        // would after the user refuses.
        requests.get(0).onRequestPermissionsResult(0x3E7, new String[]{"android.permission.CAMERA"},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        JSONObject error = await("errorCallback");
        // A permission denial is reported with type 2, as the location test below also expects.
        assertEquals(2, error.getInt("type"));
        // The request has ended, so the next call asks again.
        call("uploadMedia", new JSONObject().put("type", "camera"));
        assertEquals(1, permissionRequests().size());
        // No message was stored by any of the three camera calls.
        assertTrue(MessageBoxTest.io(() -> EChatCore.getInstance().getMessageRepository()
                .getLatestCreateTime(EChatCore.getInstance().getVisitorId()) == null));
    }

    @Test
    public void failedUploadMarksTheMessageFailedAndUnknownPickerIsAnError() throws Exception {
        String clientFileId = pick(share("video/clip.mp4", "movie".getBytes()));
        // The file is deleted after the pick stored the message but before the service reads it,
        // so the upload cannot send it.
        new File(app.getFilesDir(), "video/clip.mp4").delete();
        runUploadService();
        // A failed upload leaves the stored message with status 3.
        waitFor(() -> stored(clientFileId).getSendStatus() == 3);
        assertEquals(clientFileId, await("forwardMessageCallback").getString("clientFileId"));
        assertNull(server.sdkApi.upload(clientFileId));
        // "album" is not a type uploadMedia accepts, so the page gets an errorCallback of type 0
        // naming uploadMedia. No earlier errorCallback exists in this test, so await finds this
        // one.
        call("uploadMedia", new JSONObject().put("type", "album"));
        JSONObject error = await("errorCallback");
        assertEquals("uploadMedia", error.getString("errorFunctionName"));
        assertEquals(0, error.getInt("type"));
        // A refused request does not block the next one.
        call("uploadMedia", new JSONObject().put("type", "gallery"));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void openUrlAsksTheHostFirstElseOpensTheSdksBrowsers() throws Exception {
        List<String> hostOpened = new ArrayList<>();
        // With a loader set and isCanOtherHandle 1, the URL goes to the host's loader and no
        // activity is started.
        EChatSDK.setOpenUrlLoader((host, url) -> hostOpened.add(url));
        try {
            call("openUrl", new JSONObject().put("url", "http://127.0.0.1/host").put("openType", "coverChat").put("isCanOtherHandle", 1));
            assertEquals(Arrays.asList("http://127.0.0.1/host"), hostOpened);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // The loader is cleared in finally so it does not stay installed when an assertion
            // fails.
            EChatSDK.setOpenUrlLoader(null);
        }
        // Without a loader, coverChat opens BrowserActivity, which carries the company id under
        // extra_brower_companyid.
        call("openUrl", new JSONObject().put("url", "http://127.0.0.1/sdk").put("openType", "coverChat"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(COMPANY, open.getLongExtra("extra_brower_companyid", 0));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        MessageBoxTest.settle();
        assertEquals("http://127.0.0.1/sdk", shadowOf(ChatScreenTest.find(browser.browserView.container)).getLastLoadedUrl());
        // The close menu item finishes the browser.
        assertTrue(shadowOf(browser).clickMenuItem(R.id.action_close));
        assertTrue(browser.isFinishing());

        // openType half opens WebViewBottomDialogActivity, whose bottom sheet WebView loads the
        // URL.
        call("openUrl", new JSONObject().put("url", "http://127.0.0.1/half").put("openType", "half"));
        WebViewBottomDialogActivity half = Robolectric.buildActivity(WebViewBottomDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        MessageBoxTest.settle();
        assertTrue(half.bottomSheetDialog.isShowing());
        assertEquals("http://127.0.0.1/half", shadowOf(half.bottomSheetDialog.webView).getLastLoadedUrl());

        // tel: and mailto: URLs start activities with the URL as data; mailto uses ACTION_SENDTO.
        call("openUrl", new JSONObject().put("url", "tel:123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(app).getNextStartedActivity().getData());
        call("openUrl", new JSONObject().put("url", "mailto:a@b.c"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:a@b.c"), mail.getData());
    }

    private static void waitForPois(MapUIView view, int count) throws Exception {
        // The wait needs both the expected count and loading false, since a page can be shown
        // while the next one is still loading. It runs up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (view.getPois().size() != count || view.loading); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, view.getPois().size());
    }

    private static String title(MapUIView view, int row) {
        return view.getPois().get(row).title;
    }

    @Test
    public void mapListsPlacesNearThePositionPagedBy20AndSendsTheChosenOne() throws Exception {
        // Location permissions are granted and the GPS provider reports a fixed fix at 31.2,
        // 121.5.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        // Added farthest first: the answer comes nearest first. The far cafe is 111 km away.
        PoiSearch.addPlace(new PoiItem(new LatLonPoint(32.2, 121.5), "Cafe Far", "north"));
        // Cafe i sits i × 0.001° north, about 111 m per step, so Cafe 1 is about 111 m away and
        // Cafe 25 about 2.8 km. Bank at +0.0003° (about 33 m) is nearest of all.
        for (int i = 25; i > 0; i--) {
            PoiSearch.addPlace(new PoiItem(new LatLonPoint(31.2 + i * 0.001, 121.5), "Cafe " + i, "Road " + i));
        }
        PoiSearch.addPlace(new PoiItem(new LatLonPoint(31.2003, 121.5), "Bank", "Road 0"));

        call("map", null);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open.intent).setup().get();
        MapUIView view = map.mapView;
        // The first page holds 20 of the 27 places, with Bank first.
        waitForPois(view, 20);
        assertEquals("Bank", title(view, 0));

        // Searching "Cafe" restarts the list from the first page.
        view.searchEdit.setText("Cafe");
        view.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForPois(view, 20);
        assertEquals("Cafe 1", title(view, 0));
        assertEquals("Cafe 20", title(view, 19));
        // Scrolling to the end loads the next page. It brings the list to exactly 25, Cafe 21 to
        // Cafe 25, with Cafe Far not among them.
        view.recyclerView.scrollBy(0, 100000);
        waitForPois(view, 25);
        assertEquals("Cafe 21", title(view, 20));
        assertEquals("Cafe 25", title(view, 24));

        view.recyclerView.scrollBy(0, -100000);
        // After scrolling back to the top, child 1 is the second row, Cafe 2.
        view.recyclerView.getChildAt(1).performClick();
        // The send action finishes the map screen with the chosen place as its result.
        assertTrue(shadowOf(map).clickMenuItem(R.id.action_send));
        assertTrue(map.isFinishing());
        shadowOf(activity).receiveResult(open.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        JSONObject place = await("location");
        assertEquals("Cafe 2", place.getString("title"));
        // Cafe 2's latitude is 31.2 + 2 × 0.001 = 31.202.
        assertEquals(31.202, place.getDouble("latitude"), 1e-9);
    }

    @Test
    public void deniedLocationPermissionIsReportedToThePage() throws Exception {
        // No location permission is granted here, so map starts the permission request for a
        // result instead of the map.
        call("map", null);
        // The system's permission screen comes back without a grant.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data stands for the screen closing without a grant.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        JSONObject error = await("errorCallback");
        assertEquals("map", error.getString("errorFunctionName"));
        assertEquals(2, error.getInt("type"));
        // The denial also shows an AlertDialog whose message is the location-denied tip.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals(app.getString(R.string.echat_permission_location_denied_tip_message),
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void videoPlaysInThePlayerAndWithoutUrlTheScreenCloses() throws Exception {
        String url = "http://127.0.0.1/v.mp4";
        // Registers the URL with ShadowMediaPlayer: a duration of 1000 ms and a preparation delay
        // of 0, so prepare completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Here video gets an object {url}; ChatScreenTest passes a plain string.
        call("video", new JSONObject().put("url", url));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The system creates the player's surface; then the video is prepared and started.
        JZVideoPlayer.currentPlayer.surfaceCreated(JZVideoPlayer.currentPlayer.surfaceView.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        // The player's media interface is the SDK's JZCustomMediaSystem; its MediaPlayer is a
        // Robolectric shadow whose data source and playing state can be read.
        MediaPlayer media = ((JZCustomMediaSystem) JZVideoPlayer.mediaInterface).mediaPlayer;
        assertEquals(DataSource.toDataSource(url), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
        // Advancing the clock 2 s, past the 1000 ms duration, lets playback complete, after which
        // the player screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.isFinishing());

        // With an empty URL, VideoPlayerActivity finishes as soon as it is set up.
        VideoPlayerActivity.startVideoPlayer(activity, "");
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
    }
}

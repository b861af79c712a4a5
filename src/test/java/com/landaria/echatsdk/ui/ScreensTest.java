package com.landaria.echatsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.echat.jzvd.JZVideoPlayer;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.model.MapPoi;
import com.landaria.echatsdk.sdk.pro.BrowserLauncher;
import com.landaria.echatsdk.sdk.pro.LocationBridge;
import com.landaria.echatsdk.sdk.pro.OpenUrlBridge;
import com.landaria.echatsdk.sdk.pro.VideoBridge;
import com.landaria.echatsdk.ui.box.MessageBoxTest;
import com.landaria.echatsdk.ui.chat.ChatScreenTest;
import com.landaria.echatsdk.ui.browser.half.WebViewBottomDialogActivity;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;
import com.landaria.echatsdk.ui.map.MapActivity;
import com.landaria.echatsdk.ui.map.MapModel;
import com.landaria.echatsdk.ui.map.MapUIPresenter;
import com.landaria.echatsdk.ui.map.MapUIView;
import com.landaria.echatsdk.ui.video.VideoPlayerActivity;
import com.landaria.echatsdk.utils.pub.media.CustomVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final ChatServer server = new ChatServer("app1", "secret1");
    private Activity host;

    @Before
    public void setUp() throws Exception {
        MessageBoxTest.startSdk(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        JZVideoPlayer.releaseAllVideos();
        MessageBoxTest.resetSdk();
        server.stop();
    }


    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void browserLoadsUrlAndRelaysForwardedContent() throws Exception {
        BrowserLauncher.launch(host, "http://127.0.0.1/page", 0, 0, 1, 7L, true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started()).setup().get();
        MessageBoxTest.settle();
        WebView web = ChatScreenTest.find(browser.browserView.container);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        assertEquals(7L, browser.getCompanyId());

        Intent forward = new Intent("com.landaria.echatsdk.action.FORWARD_OTHER_CONTENT")
                .putExtra("extra_subscription_message", "{\"a\":1}");
        browser.sendBroadcast(forward);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        browser.sendBroadcast(forward.putExtra("extra_sdk_package_name", browser.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("callEchatJsConnect({\"a\":1})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void halfScreenBrowserLoadsUrlInBottomSheet() throws Exception {
        new OpenUrlBridge(host, null).handleBridgeCall("{\"url\":\"http://127.0.0.1/half\",\"openType\":\"half\"}");
        WebViewBottomDialogActivity half = Robolectric.buildActivity(WebViewBottomDialogActivity.class, started()).setup().get();
        MessageBoxTest.settle();
        assertTrue(half.bottomSheetDialog.isShowing());
        assertEquals("http://127.0.0.1/half", shadowOf(half.bottomSheetDialog.webView).getLastLoadedUrl());
    }

    @Test
    public void videoPlayerFinishesWithoutUrlAndOnCompletion() {
        VideoPlayerActivity.startVideoPlayer(host, "");
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, started()).setup().get().isFinishing());

        new VideoBridge(host, null, 0).handleBridgeCall("{\"url\":\"http://127.0.0.1/v.mp4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started()).setup().get();
        assertFalse(player.isFinishing());
        assertTrue(JZVideoPlayer.currentPlayer instanceof CustomVideoPlayerStandard);
        assertEquals(player.findViewById(android.R.id.content), JZVideoPlayer.currentPlayer.getParent());
        JZVideoPlayer.currentPlayer.onCompletion();
        assertTrue(player.isFinishing());
    }

    @Test
    public void mapListsPlacesAroundLastLocationAndSendsTheChosenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        new LocationBridge(host, null).handleBridgeCall("");
        shadowOf(Looper.getMainLooper()).idle();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started()).setup().get();
        MessageBoxTest.settle();
        MapUIView view = map.mapView;
        assertEquals(121.5, view.getPresenter(MapUIPresenter.class).getModel(MapModel.class).getLatLng().longitude, 1e-9);
        // The AMap search needs its servers and an API key: offline it fails, the list stays empty
        // and loading ends.
        assertEquals(0, view.getPois().size());
        assertFalse(view.refreshLayout.isRefreshing());

        MapPoi a = new MapPoi(), b = new MapPoi();
        a.title = "A";
        b.title = "B";
        view.setPois(Arrays.asList(a, b));
        view.recyclerView.measure(0, 0);
        view.recyclerView.layout(0, 0, 100, 1000);
        view.recyclerView.getChildAt(1).performClick();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("B", ((MapPoi) shadowOf(map).getResultIntent().getSerializableExtra(MapUIView.EXTRA_MAP_POI)).title);
    }
}

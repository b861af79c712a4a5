/*
 * Opens the SDK's browser through BrowserLauncher and builds the activity from the intent it
 * started. It checks the URL loaded and the company id carried. It also checks that a
 * forwarded-content broadcast reaches the page's JavaScript only once it names this app's package.
 * SDK setup and reset come from MessageBoxTest, and the WebView lookup comes from ChatScreenTest.
 */
package com.landaria.echatsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.landaria.echatsdk.sdk.pro.BrowserLauncher;
import com.landaria.echatsdk.ui.box.MessageBoxTest;
import com.landaria.echatsdk.ui.chat.ChatScreenTest;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chatserver.ChatServer;

/** The SDK's browser as BrowserLauncher opens it, and the content other pages forward to it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The app id and secret match those passed to EChatSDK.init in MessageBoxTest.startSdk.
     */
    private final ChatServer server = new ChatServer("app1", "secret1");
    private Activity host;

    @Before
    public void setUp() throws Exception {
        MessageBoxTest.startSdk(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        MessageBoxTest.resetSdk();
        server.stop();
    }


    private Intent started() {
        // The launcher starts the browser from host, so the intent is read from host's shadow; it
        // is null if nothing was started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void browserLoadsUrlAndRelaysForwardedContent() throws Exception {
        BrowserLauncher.launch(host, "http://127.0.0.1/page", 0, 0, 1, 7L, true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started()).setup().get();
        MessageBoxTest.settle();
        WebView web = ChatScreenTest.find(browser.browserView.container);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        // The company id 7 passed to the launcher reaches the activity through the intent.
        assertEquals(7L, browser.getCompanyId());

        Intent forward = new Intent("com.landaria.echatsdk.action.FORWARD_OTHER_CONTENT")
                .putExtra("extra_subscription_message", "{\"a\":1}");
        browser.sendBroadcast(forward);
        // Idling the main looper runs the broadcast receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Without the package-name extra, no JavaScript is evaluated.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        browser.sendBroadcast(forward.putExtra("extra_sdk_package_name", browser.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // With this app's package name added, the same extra is passed to callEchatJsConnect.
        assertEquals("callEchatJsConnect({\"a\":1})", shadowOf(web).getLastEvaluatedJavascript());
    }
}

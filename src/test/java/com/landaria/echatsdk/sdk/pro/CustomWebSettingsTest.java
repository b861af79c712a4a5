/*
 * Checks that CustomWebSettings, built for an activity implementing ActivityConfig, enables
 * JavaScript and file-URL access and installs a ResourceDownloader as download listener. The host
 * override set through EChatCustoms must still decide the user agent.
 */
package com.landaria.echatsdk.sdk.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Web settings of an SDK browser page, with the host app's override. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebSettingsTest {

    /**
     * Activity whose fixed ActivityConfig values are the page settings that CustomWebSettings
     * reads.
     */
    public static class FilePage extends FragmentActivity implements ActivityConfig {
        @Override
        public int getJsMode() {
            return 8;
        }

        @Override
        public int getJsFlags() {
            return 1;
        }

        @Override
        public long getCompanyId() {
            return 7L;
        }
    }

    @After
    public void clearOverride() {
        // The override is static, so it is cleared after each test to keep it from reaching other
        // tests.
        EChatCustoms.setOverrideSetting(null);
    }

    @Test
    public void pageWithFileModeReadsFileUrlsAndTakesTheHostOverride() {
        // The override sets the user agent, so the assertion below shows it was applied after the
        // SDK's own settings.
        EChatCustoms.setOverrideSetting(settings -> settings.setUserAgentString("host-app"));
        FilePage activity = Robolectric.buildActivity(FilePage.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);

        AgentWeb agentWeb = AgentWeb.with(activity)
                .setAgentWebParent(parent, new FrameLayout.LayoutParams(-1, -1))
                .setAgentWebWebSettings(new CustomWebSettings(activity))
                .createAgentWeb().ready().go("file:///android_asset/index.html");

        // AgentWeb places a FrameLayout as the parent's first child, with the WebView as that
        // frame's first child; if the nesting changes, this cast fails.
        WebView webView = (WebView) ((FrameLayout) parent.getChildAt(0)).getChildAt(0);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getAllowFileAccessFromFileURLs());
        assertTrue(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals("host-app", settings.getUserAgentString());
        assertTrue(Shadows.shadowOf(webView).getDownloadListener() instanceof ResourceDownloader);
        assertEquals("file:///android_asset/index.html", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}

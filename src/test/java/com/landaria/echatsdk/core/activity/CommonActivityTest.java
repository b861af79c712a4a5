/*
 * Launches a small CommonActivity subclass with an intent extra and checks what the template does
 * with its hooks. TitledScreen supplies layout, title resource and title view, and records the
 * bundle value and content view the activity hands back. The test checks that the content sits
 * inside the title bar's content container, and that the title text and logo visibility change
 * after updateTitle and showLogo.
 */
package com.landaria.echatsdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.sdk.pro.ChatTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An SDK screen under the chat title bar, started with its extras. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    public static class TitledScreen extends CommonActivity {
        String url;
        View content;

        @Override
        public int bindLayout() {
            return R.layout.echat_content;
        }

        @Override
        public int bindTitleRes() {
            return R.string.title_default;
        }

        @Override
        public CommonActivityTitleView bindTitleView() {
            return new ChatTitleView(this, bindTitleRes(), false);
        }

        @Override
        public void initData(@Nullable Bundle bundle) {
            // The activity passes in a bundle that carries the intent extra the test sets.
            url = bundle.getString("extra_brower_url");
        }

        @Override
        public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
            content = contentView;
        }

        @Override
        public void doBusiness() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the views inflated there get it.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void screenOpensUnderItsTitleBarAndShowsTheLogoItIsGiven() {
        Intent intent = new Intent().putExtra("extra_brower_url", "https://example.test/page");
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class, intent).setup().get();

        assertEquals("https://example.test/page", screen.url);
        assertSame(screen.findViewById(R.id.container), screen.content);
        assertSame(screen.findViewById(com.landaria.echatsdk.core.R.id.commonTitleContentView),
                screen.content.getParent());
        TextView title = screen.findViewById(R.id.baseTitle);
        assertEquals(screen.getString(R.string.title_default), title.getText());
        View logo = screen.findViewById(R.id.baseLogo);
        // The logo stays hidden until a bitmap is given.
        assertEquals(View.GONE, logo.getVisibility());

        screen.getTitleView().updateTitle("Shop A");
        // Any bitmap will do; a 4×4 one is enough to make the logo visible.
        screen.getTitleView().showLogo(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        assertEquals("Shop A", title.getText());
        assertEquals(View.VISIBLE, logo.getVisibility());
    }
}

/*
 * Puts an image row and a menu row from the core item types into a RecyclerView through
 * BaseItemAdapter, then lays out and checks what each row binds. The title text, the image
 * resource and the spinner's first selection are checked. The menu row is then moved with
 * setPostion(2), and the test checks that the row keeps its list index while its selection becomes
 * 2.
 */
package com.landaria.echatsdk.core.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.base.rv.BaseItem;
import com.landaria.echatsdk.core.base.rv.BaseItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A settings-style list of core rows in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class CommonItemListTest {

    @Test
    public void rowsBindAndAMenuRowMovesToANewPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An AppCompat theme is set before the rows are inflated.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        BaseAdapter choices = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("zh", "en", "ja"));
        CommonItemMenu language = new CommonItemMenu("Language", choices);
        // The row hands its ImageView to this callback, which sets the image; the test later reads
        // the resource id back.
        CommonItemImage avatar = new CommonItemImage("Avatar",
                view -> view.setImageResource(android.R.drawable.ic_menu_camera));
        List<BaseItem> items = new ArrayList<>(Arrays.asList(avatar, language));
        BaseItemAdapter<BaseItem> adapter = new BaseItemAdapter<>();
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the pending layout pass create and bind both rows.
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getChildCount());
        assertEquals("Avatar", ((TextView) list.getChildAt(0).findViewById(R.id.commonItemTitleTv)).getText());
        ImageView image = list.getChildAt(0).findViewById(R.id.commonItemIv);
        assertEquals(android.R.drawable.ic_menu_camera, org.robolectric.Shadows.shadowOf(image.getDrawable())
                .getCreatedFromResId());
        Spinner spinner = list.getChildAt(1).findViewById(R.id.commonItemSpinner);
        // A menu row starts on the first choice.
        assertEquals(0, spinner.getSelectedItemPosition());

        // Measuring and laying out in a fixed 1000×2000 box, then idling, lets the list apply the
        // change.
        language.setPostion(2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper();

        // The row's index is its place in items, 1, and is independent of the chosen choice.
        assertEquals(1, language.getIndex());
        assertEquals(2, language.getSelectedItemPosition());
    }
}

// Stand-in for the swipe-reveal row library, which is not served (see the class comment).
package com.landaria.echatsdk.core.base.view;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for swipe-reveal-layout's ViewBinderHelper (com.chauthai.swipereveallayout, not
 * served): keeps each row's open/closed state under the row's id, so a recycled layout shows the
 * state of the row it is bound to, and closes the other rows when one is opened.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();

    private static final String BUNDLE_OPEN_IDS = "ViewBinderHelper_open_ids";

    /** Writes the ids of the open rows into the bundle. */
    public void saveStates(Bundle outState) {
        ArrayList<String> openIds = new ArrayList<>();
        for (Map.Entry<String, Boolean> state : openStates.entrySet()) {
            if (state.getValue()) {
                openIds.add(state.getKey());
            }
        }
        outState.putStringArrayList(BUNDLE_OPEN_IDS, openIds);
    }

    /** Reads back what saveStates wrote; rows bound afterwards open again. */
    public void restoreStates(Bundle inState) {
        ArrayList<String> openIds = inState == null ? null : inState.getStringArrayList(BUNDLE_OPEN_IDS);
        if (openIds != null) {
            for (String id : openIds) {
                openStates.put(id, true);
            }
        }
    }

    public void bind(final SwipeRevealLayout layout, final String id) {
        // Forget any earlier id this recycled layout was bound to.
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setSwipeListener(null);
        Boolean open = openStates.get(id);
        if (open != null && open) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                openStates.put(id, true);
                for (Map.Entry<String, SwipeRevealLayout> other : layouts.entrySet()) {
                    if (!other.getKey().equals(id)) {
                        openStates.put(other.getKey(), false);
                        other.getValue().close(true);
                    }
                }
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                openStates.put(id, false);
            }
        });
    }
}

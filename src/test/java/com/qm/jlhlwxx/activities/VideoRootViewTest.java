/*
 * Robolectric tests of TICVideoRootView: the first checks which member ids its inner cloud video
 * view accepts and that leaves clear the user again. The second checks that its layout calls
 * switch the root between filling the parent and a fixed positive size, and that the full-screen
 * call sizes the inner view from the root's own params.
 */
package com.qm.jlhlwxx.activities;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qm.jlhlwxx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the screens' video windows rest on. */
@RunWith(RobolectricTestRunner.class)
public class VideoRootViewTest {

    @Test
    public void showsOnlyItsUserAndLeavesOnEachStreamKey() {
        TICVideoRootView view = new TICVideoRootView(RuntimeEnvironment.getApplication(), null);
        assertEquals(R.id.trtc_root_view_id, view.getCloudVideoView().getId());
        // Once the view is set to teacher1, another member's entry is expected to give null, and
        // teacher1's entry to give back the inner view with the user id on it.
        view.setUserId("teacher1");
        assertNull(view.onMemberEnter("student2"));
        assertSame(view.getCloudVideoView(), view.onMemberEnter("teacher1"));
        assertEquals("teacher1", view.getCloudVideoView().getUserId());
        // A leave for an id that is not the view's user is expected to keep teacher1 on the view.
        view.onMemberLeave("student20");
        assertEquals("teacher1", view.getCloudVideoView().getUserId());
        // teacher1 is re-entered before each leave, and each of the three keys, not only the exact
        // id, is expected to blank the user id to the empty string; the key doubles as the
        // assertion message, so a failure names the key.
        for (String key : new String[]{"teacher1", "teacher10", "teacher12"}) {
            view.onMemberEnter("teacher1");
            view.onMemberLeave(key);
            assertEquals(key, "", view.getCloudVideoView().getUserId());
        }
    }

    @Test
    public void switchesBetweenSmallBigAndFullScreen() {
        LinearLayout aside = new LinearLayout(RuntimeEnvironment.getApplication());
        TICVideoRootView view = new TICVideoRootView(aside.getContext(), null);
        // The view starts at 10 by 10 inside a LinearLayout, so the checks below read params that
        // the layout calls themselves set.
        aside.addView(view, new LinearLayout.LayoutParams(10, 10));
        view.changeLayoutBig();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        // From big, one toggle is expected to give a fixed positive width, and a second toggle to
        // fill the parent's height again.
        view.toggleLayout();
        assertTrue(view.getLayoutParams().width > 0);
        view.toggleLayout();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);

        // With the root at 800 by 480, full screen is expected to copy exactly those numbers onto
        // the inner video view, and normal to set the inner width back to match-parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(800, 480));
        view.changeQuanping();
        assertEquals(800, view.getCloudVideoView().getLayoutParams().width);
        assertEquals(480, view.getCloudVideoView().getLayoutParams().height);
        view.changeNormal();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getCloudVideoView().getLayoutParams().width);
    }
}

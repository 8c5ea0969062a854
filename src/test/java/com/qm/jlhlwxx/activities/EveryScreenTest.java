/*
 * Runs each check once for every class in SCREENS. closeScreens is called before each open so that
 * a single screen is alive at a time and none of its listeners react to the next one's events.
 * Each screen is opened signed in, and every assertion message carries the screen's simple name,
 * plus the leaving way where there are several. The share test registers a WeChat target between
 * its two loops, so the first loop finds no share target and the second finds one.
 */
package com.qm.jlhlwxx.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.qm.jlhlwxx.R;
import com.tencent.tic.core.TICManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that all four screens have, each screen through its own code. */
public class EveryScreenTest extends ClassroomTestBase {
    /**
     * A generic array cannot be created directly, so a raw Class[] is used and the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[]{TICHomeMainActivity.class,
            TICClassMainActivity.class, TICClassMainActivity_1.class, TICClassMainActivity_2.class};

    @Test
    public void aClassNeverCreatedIsTold() {
        for (Class<? extends Activity> type : SCREENS) {
            closeScreens();
            Activity screen = openSignedIn(type, 999);
            assertTrue(type.getSimpleName(), told(screen, "课堂不存在:999 err:10015 msg:classroom 999 does not exist"));
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.board_view_container)).getChildCount());
        }
    }

    @Test
    public void teachersVideoShowsWhileItRuns() {
        TRTCCloud teacherTrtc = teacher.getTRTCClound();
        for (Class<? extends Activity> type : SCREENS) {
            closeScreens();
            Activity screen = openSignedIn(type, ROOM);
            TICVideoRootView teacherView = screen.findViewById(R.id.trtc_root_view2);
            // The teacher's preview makes the teacher's window visible and binds its video view as
            // the teacher's remote view; stopping the preview hides the window.
            teacherTrtc.startLocalPreview(true, null);
            idle();
            assertEquals(type.getSimpleName(), View.VISIBLE, teacherView.getVisibility());
            assertSame(teacherView.getCloudVideoView(), TICManager.getInstance().getTRTCClound().getRemoteView(TEACHER));
            teacherTrtc.stopLocalPreview();
            idle();
            assertEquals(type.getSimpleName(), View.GONE, teacherView.getVisibility());
        }
    }

    /** Leaves by the back key, the back button and the quit view, confirming where asked. */
    @Test
    public void leavingQuitsLogsOutAndFinishes() {
        for (Class<? extends Activity> type : SCREENS) {
            // Way 0 is the back key, 1 the back button and 2 the quit view.
            for (int way = 0; way < 3; way++) {
                toTeacher.clear();
                closeScreens();
            Activity screen = openSignedIn(type, ROOM);
                // The reset makes getLatestDialog return this leave's dialog rather than one from
                // an earlier loop.
                ShadowDialog.reset();
                if (way == 0) {
                    screen.onBackPressed();
                } else {
                    screen.findViewById(way == 1 ? R.id.tv_double_room_back_button : R.id.btn_quit).performClick();
                }
                idle();
                // The back key and the back button ask for confirmation on every screen but
                // TICClassMainActivity, and the quit view never asks: on TICHomeMainActivity way 1
                // confirms and way 2 does not.
                boolean confirms = way < 2 && type != TICClassMainActivity.class;
                if (confirms) {
                    assertFalse(type.getSimpleName() + way, screen.isFinishing());
                    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                    // The negative button is the one that leaves, and leaving sends 退出教室 to the
                    // teacher.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                    idle();
                    assertTrue(reachedTeacher("退出教室"));
                }
                assertTrue(type.getSimpleName() + way, screen.isFinishing());
                // Every way of leaving must clear the index screen's signed-in flag.
                assertFalse(type.getSimpleName() + way, TICIndexActivity.mLoginTx);
            }
        }
    }

    @Test
    public void signingInElsewhereForcesTheScreenOffline() {
        for (Class<? extends Activity> type : SCREENS) {
            closeScreens();
            Activity screen = openSignedIn(type, ROOM);
            // A second client signing in as the same student forces the first client offline.
            new TICManager().login(STUDENT, "student-sig", null);
            idle();
            // TICClassMainActivity_2 only shows a toast; every other screen finishes and starts
            // the index screen.
            if (type == TICClassMainActivity_2.class) {
                assertTrue(ShadowToast.showedToast("帐号已在其他设备登录"));
            } else {
                assertTrue(type.getSimpleName(), screen.isFinishing());
                Intent index = shadowOf(screen).getNextStartedActivity();
                assertEquals(TICIndexActivity.class.getName(), index.getComponent().getClassName());
            }
            // The platform launches the start again with the lesson: it signs in anew and the screen joins.
            ShadowToast.reset();
            // Since the flag is now false, the index screen signs in again, and the class screen
            // joins and adds exactly one board.
            Activity again = openThroughIndex(R.id.btn_chat_class, TICClassMainActivity.class);
            assertEquals(type.getSimpleName(), 1, ((ViewGroup) again.findViewById(R.id.board_view_container)).getChildCount());
            assertTrue(type.getSimpleName(), told(again, "进入课堂成功:" + ROOM));
        }
    }

    @Test
    public void sharingNeedsAWeChatOrQqTarget() {
        for (Class<? extends Activity> type : SCREENS) {
            closeScreens();
            Activity screen = openSignedIn(type, ROOM);
            click(screen, R.id.take_share);
            // With no share target installed, the tap shows a toast and starts nothing.
            assertEquals("没有可以分享的应用", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        weChat.nonLocalizedLabel = "微信";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, weChat);
        for (Class<? extends Activity> type : SCREENS) {
            closeScreens();
            Activity screen = openSignedIn(type, ROOM);
            click(screen, R.id.take_share);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a target intent addressed to the WeChat package.
            Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.tencent.mm", target.getComponent().getPackageName());
        }
    }
}

/*
 * Robolectric tests of TICHomeMainActivity that open the screen signed in to ROOM, feed it teacher
 * messages, taps or clicks, then check views, the messages recorded for the teacher, and the
 * whiteboard and TRTC objects taken from TICManager.getInstance(). PANELS and assertPanelShown are
 * package-visible and static because InteractiveScreensTest imports them, so the order of PANELS
 * ties question type n to PANELS[n-1] in both classes.
 */
package com.qm.jlhlwxx.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qm.jlhlwxx.R;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.tic.core.TICClassroomOption;
import com.tencent.tic.core.TICManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home class screen's own jobs. */
public class HomeScreenTest extends ClassroomTestBase {
    /**
     * Ordered so that question type n, from 1 to 4, maps to index n-1; reordering breaks the type
     * loops here and in InteractiveScreensTest.
     */
    static final int[] PANELS = {R.id.danxuanze, R.id.askxuanze, R.id.askpanduan, R.id.askshuzi};

    /**
     * Exactly the panel whose id equals shown must be VISIBLE and every other GONE; passing 0,
     * which matches no resource id, asserts that all four are GONE.
     */
    static void assertPanelShown(android.app.Activity screen, int shown) {
        for (int panel : PANELS) {
            assertEquals(panel == shown ? View.VISIBLE : View.GONE, screen.findViewById(panel).getVisibility());
        }
    }

    static void tapUp(android.app.Activity screen) {
        // Both the down time and the event time come from uptimeMillis, the clock MotionEvent
        // uses.
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (10, 10), with no matching DOWN, sent through the activity so its
        // own touch handling sees it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void heartbeatAndJoinNoticeReachTheTeacher() throws Exception {
        // Opening through the index button runs the sign-in path before the home screen opens.
        openThroughIndex(R.id.btn_home_class, TICHomeMainActivity.class);
        // awaitToTeacher waits for the heartbeat, while reachedTeacher below only checks what has
        // already arrived.
        awaitToTeacher("c2c:" + STUDENT + "|{\"action\":\"heart\"}");
        assertTrue(reachedTeacher("group:" + STUDENT + "|") && reachedTeacher("\"info\":\"" + NICK + "进入教室\""));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void teachersGroupMessagesDriveTheScreen() {
        TICHomeMainActivity screen = openSignedIn(TICHomeMainActivity.class, ROOM);
        for (int type = 1; type <= 4; type++) {
            // For example, type 3 must show PANELS[2], askpanduan, and store "q3" in questionCode.
            teacherToGroup("{\"action\":\"question\",\"type\":\"" + type + "\",\"code\":\"q" + type + "\"}");
            assertPanelShown(screen, PANELS[type - 1]);
            assertEquals("q" + type, screen.questionCode);
        }
        // questionOver hides every panel, and a message that is not JSON leaves them hidden rather
        // than failing.
        teacherToGroup("{\"action\":\"questionOver\"}");
        assertPanelShown(screen, 0);
        teacherToGroup("hello");
        assertPanelShown(screen, 0);

        teacherToGroup("{\"action\":\"cameraFull\"}");
        // cameraFull widens aside and trtc_root_view2 to the display width and hides
        // trtc_root_view1.
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, screen.findViewById(R.id.aside).getLayoutParams().width);
        assertEquals(width, screen.findViewById(R.id.trtc_root_view2).getLayoutParams().width);
        assertEquals(View.GONE, screen.findViewById(R.id.trtc_root_view1).getVisibility());
        teacherToGroup("{\"action\":\"cameraBack\"}");
        ViewGroup.LayoutParams teacherView = screen.findViewById(R.id.trtc_root_view2).getLayoutParams();
        // 240 by 140 are the restored pixel sizes under the xhdpi qualifier set on this test.
        assertEquals(240, teacherView.width);
        assertEquals(140, teacherView.height);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trtc_root_view1).getVisibility());

        // Another member's group message is not the teacher's: nothing changes.
        TICManager classmate = new TICManager();
        // A second TICManager signs in under another user id and joins the same ROOM, so its
        // question reaches the group without coming from the teacher.
        classmate.login("student2", "sig", null);
        TICClassroomOption option = new TICClassroomOption();
        option.classId = ROOM;
        classmate.joinClassroom(option, null);
        classmate.sendGroupCustomMessage("{\"action\":\"question\",\"type\":\"1\",\"code\":\"x\"}".getBytes(), null);
        // idle runs the main looper so the classmate's message is handled before the check.
        idle();
        assertPanelShown(screen, 0);

        teacherToGroup("{\"action\":\"classOver\"}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drawingToolsReachTheBoard() {
        TICHomeMainActivity screen = openSignedIn(TICHomeMainActivity.class, ROOM);
        // The board controller is the shared instance, so it reflects what the screen's clicks
        // did.
        TEduBoardController board = TICManager.getInstance().getBoardController();
        // The first click turns drawing on and shows undo, eraser and paint.
        click(screen, R.id.board_setDrawEnable);
        assertTrue(board.isDrawEnable());
        for (int tool : new int[]{R.id.btn_undo, R.id.eraser, R.id.paint}) {
            assertEquals(View.VISIBLE, screen.findViewById(tool).getVisibility());
        }
        click(screen, R.id.btn_undo);
        assertEquals(1, board.getUndoCount());
        click(screen, R.id.eraser);
        // Tool type is 2 after eraser and 1 after paint.
        assertEquals(2, board.getToolType());
        click(screen, R.id.paint);
        assertEquals(1, board.getToolType());
        // While drawing, a tap leaves the bars alone.
        tapUp(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nav).getVisibility());

        // The second click turns drawing off; taps then hide nav and bav together and the next tap
        // shows both again.
        click(screen, R.id.board_setDrawEnable);
        assertFalse(board.isDrawEnable());
        assertEquals(View.GONE, screen.findViewById(R.id.paint).getVisibility());
        tapUp(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.nav).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bav).getVisibility());
        tapUp(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nav).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bav).getVisibility());
    }

    @Test
    public void cameraMicrophoneAndVideoColumnToggle() {
        TICHomeMainActivity screen = openSignedIn(TICHomeMainActivity.class, ROOM);
        TRTCCloud trtc = TICManager.getInstance().getTRTCClound();
        // Camera and audio are both on once signed in, and each button below toggles its own
        // stream.
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA) && trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        click(screen, R.id.camera);
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA));
        click(screen, R.id.camera);
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA));
        click(screen, R.id.macphone);
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        click(screen, R.id.macphone);
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        // btn_video toggles aside between GONE and VISIBLE.
        click(screen, R.id.btn_video);
        assertEquals(View.GONE, screen.findViewById(R.id.aside).getVisibility());
        click(screen, R.id.btn_video);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aside).getVisibility());
    }
}

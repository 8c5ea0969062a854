/*
 * Robolectric tests of TICClassMainActivity_1 and TICClassMainActivity_2, the two screens hudong
 * and fangda switch between. Two helpers hold the checks both screens share: question messages
 * drive the panels through HomeScreenTest's PANELS order, and jushou toggles handsUp and handsDown
 * messages to the teacher. The other tests cover the heartbeat, join notice and camera layout,
 * going on and off stage with its drawing and stream controls, the lesson extras passed on by
 * hudong, and chat in both directions.
 */
package com.qm.jlhlwxx.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qm.jlhlwxx.R;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.tic.core.TICManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.qm.jlhlwxx.activities.HomeScreenTest.PANELS;
import static com.qm.jlhlwxx.activities.HomeScreenTest.assertPanelShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interactive class (TICClassMainActivity_1) and its chat view (TICClassMainActivity_2). */
public class InteractiveScreensTest extends ClassroomTestBase {

    /**
     * Each type from 1 to 4 shows its own panel; questionOver and then a message that is not JSON
     * must leave all four hidden.
     */
    private void assertQuestionsDriveTheScreen(Activity screen) {
        for (int type = 1; type <= 4; type++) {
            teacherToGroup("{\"action\":\"question\",\"type\":\"" + type + "\",\"code\":\"q" + type + "\"}");
            assertPanelShown(screen, PANELS[type - 1]);
        }
        teacherToGroup("{\"action\":\"questionOver\"}");
        assertPanelShown(screen, 0);
        teacherToGroup("hello");
        assertPanelShown(screen, 0);
    }

    private void assertHandGoesUpAndDown(Activity screen) {
        // jushou toggles: the first click sends handsUp as a c2c message from STUDENT, and the
        // second sends handsDown.
        click(screen, R.id.jushou);
        assertTrue(reachedTeacher("c2c:" + STUDENT + "|{\"action\":\"handsUp\"}"));
        click(screen, R.id.jushou);
        assertTrue(reachedTeacher("c2c:" + STUDENT + "|{\"action\":\"handsDown\"}"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void interactiveClassFollowsTheTeacher() throws Exception {
        TICClassMainActivity_1 screen = openThroughIndex(R.id.btn_interactive_class, TICClassMainActivity_1.class);
        awaitToTeacher("c2c:" + STUDENT + "|{\"action\":\"heart\"}");
        assertTrue(reachedTeacher("\"info\":\"" + NICK + "进入教室\""));
        assertQuestionsDriveTheScreen(screen);
        teacherToGroup("{\"action\":\"cameraFull\"}");
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        // cameraFull stretches the teacher's view to the display width, and cameraBack restores
        // 240 by 140 under xhdpi.
        assertEquals(width, screen.findViewById(R.id.trtc_root_view2).getLayoutParams().width);
        teacherToGroup("{\"action\":\"cameraBack\"}");
        ViewGroup.LayoutParams teacherView = screen.findViewById(R.id.trtc_root_view2).getLayoutParams();
        assertEquals(240, teacherView.width);
        assertEquals(140, teacherView.height);
        // classOver finishes the screen.
        teacherToGroup("{\"action\":\"classOver\"}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interactiveClassStageAndTools() {
        TICClassMainActivity_1 screen = openSignedIn(TICClassMainActivity_1.class, ROOM);
        TRTCCloud trtc = TICManager.getInstance().getTRTCClound();
        TEduBoardController board = TICManager.getInstance().getBoardController();
        int[] stageViews = {R.id.camera, R.id.macphone, R.id.btn_undo, R.id.eraser, R.id.paint};
        assertHandGoesUpAndDown(screen);

        // Clearing toTeacher means the handsDown check below can only pass on a message sent after
        // stageUp, not the one from the hand toggle above.
        toTeacher.clear();
        // stageUp shows the stage views, hides hudong, turns drawing on and turns both local
        // streams on.
        teacherToStudent("{\"action\":\"stageUp\"}");
        for (int id : stageViews) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.hudong).getVisibility());
        assertTrue(board.isDrawEnable());
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA) && trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        assertTrue(reachedTeacher("{\"action\":\"handsDown\"}"));

        click(screen, R.id.btn_undo);
        click(screen, R.id.eraser);
        assertEquals(2, board.getToolType());
        click(screen, R.id.paint);
        assertEquals(1, board.getToolType());
        // The count is 1 from the single btn_undo click; eraser set tool 2 and paint then set tool
        // 1.
        assertEquals(1, board.getUndoCount());
        click(screen, R.id.camera);
        click(screen, R.id.macphone);
        // Both streams were on after stageUp, so one click on each button turns both off.
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA) || trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));

        // stageDown hides the stage views again, shows hudong and turns drawing off.
        teacherToStudent("{\"action\":\"stageDown\"}");
        for (int id : stageViews) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hudong).getVisibility());
        assertFalse(board.isDrawEnable());
    }

    @Test
    public void hudongKeepsTheSignInAndTheLesson() {
        TICClassMainActivity_1 screen = openSignedIn(TICClassMainActivity_1.class, ROOM);
        // hudong keeps the static sign-in flag set and passes every lesson extra on to
        // TICClassMainActivity_2.
        click(screen, R.id.hudong);
        assertTrue(TICIndexActivity.mLoginTx);
        TICClassMainActivity_2 chat = openStarted(screen, TICClassMainActivity_2.class);
        assertEquals(TEACHER, chat.getIntent().getStringExtra("teacherId"));
        // getIntExtra returns its default 0 if roomId is missing or not an int, so the check fails
        // unless the number is carried over.
        assertEquals(ROOM, chat.getIntent().getIntExtra("roomId", 0));
        assertEquals(TOKEN, chat.getIntent().getStringExtra("token"));
        assertEquals(COURSE, chat.getIntent().getStringExtra("courseCode"));
        assertEquals(PLAN, chat.getIntent().getStringExtra("planCode"));
    }

    @Test
    public void chatViewTalksAndFollowsTheTeacher() throws Exception {
        openSignedIn(TICIndexActivity.class, ROOM);
        TICClassMainActivity_2 screen = openSignedIn(TICClassMainActivity_2.class, ROOM);
        awaitToTeacher("c2c:" + STUDENT + "|{\"action\":\"heart\"}");
        ((EditText) screen.findViewById(R.id.et_message_input)).setText("hello");
        // The sent text gets NICK in front of it, both in the message that reaches the teacher and
        // on the screen.
        click(screen, R.id.btn_send);
        assertTrue(reachedTeacher("\"sender\":\"" + NICK + "\""));
        assertTrue(reachedTeacher("\"info\":\"" + NICK + "hello\""));
        assertTrue(told(screen, NICK + "hello"));

        // An incoming msg action is shown as the sender, a colon, a space and then the info.
        teacherToGroup("{\"action\":\"msg\",\"sender\":\"系统消息\",\"info\":\"上课了\"}");
        assertTrue(told(screen, "系统消息: 上课了"));
        teacherToGroup("{\"action\":\"msg\",\"sender\":\"小红\",\"info\":\"你好\"}");
        assertTrue(told(screen, "小红: 你好"));

        assertQuestionsDriveTheScreen(screen);
        assertHandGoesUpAndDown(screen);
        // The hand went up and down in the helper; this third click raises it again before
        // stageUp, which must leave jushou with the sp_jushou background.
        click(screen, R.id.jushou);
        teacherToStudent("{\"action\":\"stageUp\"}");
        assertEquals(R.mipmap.sp_jushou, shadowOf(screen.findViewById(R.id.jushou).getBackground()).getCreatedFromResId());

        // classOver finishes the chat screen as well.
        teacherToGroup("{\"action\":\"classOver\"}");
        assertTrue(screen.isFinishing());
    }
}

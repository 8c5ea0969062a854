/*
 * Tests TICIndexActivity as the way in: openThroughIndex presses the index button for a screen
 * class, and assertJoined checks that the opened screen joined ROOM. It also covers the two
 * interactive screens opening each other through hudong and fangda, and a sign-in with an empty
 * userSig that fails.
 */
package com.qm.jlhlwxx.activities;

import android.app.Activity;
import android.view.ViewGroup;

import com.qm.jlhlwxx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start signs in and opens every classroom screen, which joins the teacher's class. */
public class IndexTest extends ClassroomTestBase {

    private void assertJoined(Activity screen) {
        ViewGroup board = screen.findViewById(R.id.board_view_container);
        // One child means the whiteboard view was added to the container exactly once.
        assertEquals(1, board.getChildCount());
        // The join text must name ROOM and must be shown on that same screen.
        assertTrue(told(screen, "进入课堂成功:" + ROOM));
    }

    @Test
    public void signsInAndOpensEachScreen() {
        assertJoined(openThroughIndex(R.id.btn_home_class, TICHomeMainActivity.class));
        // mLoginTx is static, so it stays true for the later screens in this test.
        assertTrue(TICIndexActivity.mLoginTx);
        assertJoined(openThroughIndex(R.id.btn_chat_class, TICClassMainActivity.class));
        TICClassMainActivity_1 interactive = openThroughIndex(R.id.btn_interactive_class, TICClassMainActivity_1.class);
        assertJoined(interactive);
        assertTrue(reachedTeacher("进入教室"));
    }

    @Test
    public void interactiveScreensSwitchBothWays() {
        TICClassMainActivity_1 interactive = openThroughIndex(R.id.btn_interactive_class, TICClassMainActivity_1.class);
        click(interactive, R.id.hudong);
        assertTrue(interactive.isFinishing());
        // openStarted opens the activity from the intent that the finishing screen started.
        TICClassMainActivity_2 chat = openStarted(interactive, TICClassMainActivity_2.class);
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.board_view_container)).getChildCount());
        assertTrue(told(chat, NICK + "进入教室"));

        click(chat, R.id.fangda);
        assertTrue(chat.isFinishing());
        assertJoined(openStarted(chat, TICClassMainActivity_1.class));
    }

    @Test
    public void failedSignInIsToldAndOpensNothing() {
        // An empty userSig makes sign-in fail, leaving mLoginTx false and a toast that starts with
        // the failure text and STUDENT.
        TICIndexActivity index = open(TICIndexActivity.class, lesson(ROOM).putExtra("userSig", ""));
        assertFalse(TICIndexActivity.mLoginTx);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("登录失败:" + STUDENT));
        click(index, R.id.btn_home_class);
        // With sign-in failed, the home button starts no activity.
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}

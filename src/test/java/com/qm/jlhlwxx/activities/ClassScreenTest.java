/*
 * Tests TICClassMainActivity in the classroom that ClassroomTestBase sets up. Each test opens the
 * screen already signed in, acts through clicks or through the teacher's client, idles the main
 * looper, and then checks toTeacher, what the screen told the student, or view and stream state.
 * Student messages are matched as substrings of toTeacher entries, so both the kind prefix and the
 * sender in the expected text matter.
 */
package com.qm.jlhlwxx.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qm.jlhlwxx.R;
import com.tencent.tic.core.TICManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The class screen's own jobs: chat, the hand, the stage and the two videos. */
public class ClassScreenTest extends ClassroomTestBase {

    @Test
    public void chatGoesToTheGroupAndInComesToTheLog() {
        // Opening directly skips the index screen; openSignedIn has already signed the student in
        // and set mLoginTx.
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        EditText input = screen.findViewById(R.id.et_message_input);
        input.setText("hello");
        click(screen, R.id.btn_send);
        // The grouptext prefix shows that the chat went out as a group text message, not as a
        // custom or C2C message.
        assertTrue(reachedTeacher("grouptext:" + STUDENT + "|hello"));
        assertTrue(told(screen, "[我]说: hello"));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());

        // After the clear, a second tap sends the now empty input, and nothing may reach the
        // teacher.
        toTeacher.clear();
        click(screen, R.id.btn_send);
        assertTrue(toTeacher.isEmpty());

        // A group text and a C2C text are logged in different forms: "teacher1说: hi all" against
        // "[teacher1]（C2C）说: psst".
        teacher.sendGroupTextMessage("hi all", null);
        teacher.sendTextMessage(STUDENT, "psst", null);
        idle();
        assertTrue(told(screen, TEACHER + "说: hi all"));
        assertTrue(told(screen, "[" + TEACHER + "]（C2C）说: psst"));
    }

    @Test
    public void handGoesUpAndTheTeacherPutsTheStudentOnStage() {
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        TRTCCloud trtc = TICManager.getInstance().getTRTCClound();
        View camera = screen.findViewById(R.id.camera);
        View microphone = screen.findViewById(R.id.macphone);
        // The first tap of the hand asks to go on stage and the second asks to step down; until
        // the teacher answers, the camera and microphone have no click listeners.
        click(screen, R.id.jushou);
        assertTrue(reachedTeacher("c2c:" + STUDENT + "|{\"data\":\"OnStage\"}"));
        click(screen, R.id.jushou);
        assertTrue(reachedTeacher("c2c:" + STUDENT + "|{\"data\":\"StepDown\"}"));
        assertFalse(camera.hasOnClickListeners() || microphone.hasOnClickListeners());

        // Only the teacher's OnStage turns on both local streams and makes the controls tappable.
        teacherToStudent("OnStage");
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA) && trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        // Each microphone tap toggles the audio stream and tells the teacher jingyin (off) or
        // yuyin (on).
        click(screen, R.id.macphone);
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        assertTrue(reachedTeacher("{\"data\":\"jingyin\"}"));
        click(screen, R.id.macphone);
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        assertTrue(reachedTeacher("{\"data\":\"yuyin\"}"));
        click(screen, R.id.camera);
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA));
        // Turning the camera back on here makes the StepDown check prove that stepping down turns
        // it off.
        click(screen, R.id.camera);

        teacherToStudent("StepDown");
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_CAMERA) || trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        assertFalse(camera.hasOnClickListeners() || microphone.hasOnClickListeners());
    }

    @Test
    public void enlargeAndBoardTapsToggleTheBars() {
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        // fangda toggles the side column each time it is tapped.
        click(screen, R.id.fangda);
        assertEquals(View.GONE, screen.findViewById(R.id.aside).getVisibility());
        click(screen, R.id.fangda);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aside).getVisibility());

        // The board is the container's first child; tapping it hides the enlarge button and the
        // nav bar, and tapping the container shows them again.
        View board = ((ViewGroup) screen.findViewById(R.id.board_view_container)).getChildAt(0);
        board.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.fangda).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nav).getVisibility());
        click(screen, R.id.board_view_container);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fangda).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nav).getVisibility());
    }

    @Test
    public void teachersStreamsShowAndGo() {
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        TICVideoRootView own = screen.findViewById(R.id.trtc_root_view1);
        TICVideoRootView teachers = screen.findViewById(R.id.trtc_root_view2);
        teacherToStudent("OnStage");
        teacher.getTRTCClound().startLocalPreview(true, null);
        idle();
        // The teacher's window opens full size; tapping the student's own video swaps the two,
        // leaving the teacher's window at a positive pixel width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, teachers.getLayoutParams().width);
        own.getCloudVideoView().performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, own.getLayoutParams().width);
        assertTrue(teachers.getLayoutParams().width > 0);

        teacher.getTRTCClound().startScreenCapture();
        idle();
        // The teacher's screen capture is bound as a sub stream on the same window as the camera.
        assertSame(teachers.getCloudVideoView(), TICManager.getInstance().getTRTCClound().getRemoteSubStreamView(TEACHER));

        // When the teacher quits, the window is hidden and its video view's user id is cleared to
        // "".
        teacher.quitClassroom(false, null);
        idle();
        assertTrue(told(screen, TEACHER + " quit."));
        assertEquals(View.GONE, teachers.getVisibility());
        assertEquals("", teachers.getCloudVideoView().getUserId());
    }

    @Test
    public void aDestroyedClassroomIsTold() {
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        teacher.destroyClassroom(ROOM, null);
        idle();
        assertTrue(told(screen, "课堂已销毁"));
    }
}

package com.qm.jlhlwxx.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qm.jlhlwxx.R;
import com.qm.jlhlwxx.schoolapi.SchoolApiServer;
import com.tencent.imsdk.TIMMessage;
import com.tencent.tic.core.TICClassroomOption;
import com.tencent.tic.core.TICManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A classroom as the app meets it: a teacher's client of the classroom stand-in has signed in,
 * created the class and joined it; screens open with the lesson's extras. What the teacher's
 * client receives is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextViewToastShadow.class)
public abstract class ClassroomTestBase {
    static final String STUDENT = "student1";
    static final String TEACHER = "teacher1";
    static final int ROOM = 1234;
    static final String TOKEN = "token-1";
    static final String PLAN = "plan-1";
    static final String COURSE = "course-1";
    static final String NICK = "小明";

    /** Every request of the screens goes to the school API stand-in, never out. */
    SchoolApiServer api;
    TICManager teacher;
    /** What reached the teacher, as "c2c:", "text:", "group:" or "grouptext:" + sender + "|" + text. */
    final List<String> toTeacher = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startClassroom() throws Exception {
        api = SchoolApiServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TICManager.reset();
        TICIndexActivity.setLoginTxFlag(false);
        teacher = new TICManager();
        teacher.addIMMessageListener(new TICManager.TICMessageListener() {
            @Override
            public void onTICRecvTextMessage(String from, String text) {
                toTeacher.add("text:" + from + "|" + text);
            }

            @Override
            public void onTICRecvCustomMessage(String from, byte[] data) {
                toTeacher.add("c2c:" + from + "|" + new String(data));
            }

            @Override
            public void onTICRecvGroupTextMessage(String from, String text) {
                toTeacher.add("grouptext:" + from + "|" + text);
            }

            @Override
            public void onTICRecvGroupCustomMessage(String from, byte[] data) {
                toTeacher.add("group:" + from + "|" + new String(data));
            }

            @Override
            public void onTICRecvMessage(TIMMessage message) {
            }
        });
        teacher.login(TEACHER, "teacher-sig", null);
        teacher.createClassroom(ROOM, null);
        TICClassroomOption option = new TICClassroomOption();
        option.classId = ROOM;
        teacher.joinClassroom(option, null);
        idle();
    }

    @After
    public void stopClassroom() throws Exception {
        closeScreens();
        api.shutdown();
    }

    /** Destroys every screen still open, as Android would once they are left. */
    void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        idle();
    }

    static Intent lesson(int roomId) {
        return new Intent()
                .putExtra("userId", STUDENT)
                .putExtra("userSig", "student-sig")
                .putExtra("teacherId", TEACHER)
                .putExtra("roomId", roomId)
                .putExtra("token", TOKEN)
                .putExtra("planCode", PLAN)
                .putExtra("courseCode", COURSE)
                .putExtra("nickName", NICK);
    }

    /** Opens a screen with the intent, as Android would once it is started. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, started != null);
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().equals(screen.getName()));
        return open(screen, started);
    }

    /** Opens the start with the lesson and taps the screen's button there. */
    <T extends Activity> T openThroughIndex(int button, Class<T> screen) {
        TICIndexActivity index = open(TICIndexActivity.class, lesson(ROOM));
        click(index, button);
        return openStarted(index, screen);
    }

    /** Signs the student in and opens the screen directly, with the lesson for the room. */
    <T extends Activity> T openSignedIn(Class<T> screen, int roomId) {
        TICManager.getInstance().login(STUDENT, "student-sig", null);
        TICIndexActivity.setLoginTxFlag(true);
        idle();
        return open(screen, lesson(roomId));
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    void teacherToGroup(String json) {
        teacher.sendGroupCustomMessage(json.getBytes(), null);
        idle();
    }

    void teacherToStudent(String data) {
        teacher.sendCustomMessage(STUDENT, data.getBytes(), null);
        idle();
    }

    /** Waits up to two seconds for a message to the teacher containing the text. */
    void awaitToTeacher(String text) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            idle();
            for (String message : new ArrayList<>(toTeacher)) {
                if (message.contains(text)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail(text + " never reached the teacher: " + toTeacher);
    }

    boolean reachedTeacher(String text) {
        for (String message : toTeacher) {
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Told as a toast, or in the screen's log where it has one. */
    static boolean told(Activity activity, String text) {
        TextView log = activity.findViewById(R.id.tv_log);
        return ShadowToast.showedToast(text) || (log != null && log.getText().toString().contains(text));
    }
}

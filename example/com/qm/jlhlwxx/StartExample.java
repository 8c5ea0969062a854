// The README's start example. Under Robolectric it does the host's part: the school API stand-in
// runs, a teacher's client of the classroom stand-in creates the class, and the school platform
// launches TICIndexActivity with the lesson. It taps one classroom button (-Dscreen=home, chat or
// interactive) and prints the screen that opened and what it told the student.
package com.qm.jlhlwxx;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.qm.jlhlwxx.activities.TICIndexActivity;
import com.qm.jlhlwxx.activities.TextViewToastShadow;
import com.qm.jlhlwxx.schoolapi.SchoolApiServer;
import com.tencent.tic.core.TICManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextViewToastShadow.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        SchoolApiServer api = SchoolApiServer.start();
        // A separate TICManager rather than getInstance(), which the screens use, so the teacher's
        // session stays apart from the student's.
        TICManager teacher = new TICManager();
        teacher.login("teacher1", "teacher-sig", null);
        // Room 1234 must match the roomId extra below.
        teacher.createClassroom(1234, null);

        Intent lesson = new Intent()
                .putExtra("userId", "student1")
                .putExtra("userSig", "student-sig")
                .putExtra("teacherId", "teacher1")
                .putExtra("roomId", 1234)
                .putExtra("token", "token-1")
                .putExtra("planCode", "plan-1")
                .putExtra("courseCode", "course-1")
                .putExtra("nickName", "小明");
        // setup() runs onCreate, which signs the student in while mLoginTx is false.
        TICIndexActivity index = Robolectric.buildActivity(TICIndexActivity.class, lesson).setup().get();
        // Lets the login result be handled before the tap, because onClick starts a screen only
        // once mLoginTx is true.
        ShadowLooper.idleMainLooper();

        String screen = System.getProperty("screen", "home");
        // Any value other than chat or interactive, including no property at all, falls back to
        // the home button.
        int button = screen.equals("chat") ? R.id.btn_chat_class
                : screen.equals("interactive") ? R.id.btn_interactive_class : R.id.btn_home_class;
        index.findViewById(button).performClick();
        // Under Robolectric startActivity only records the intent; nothing is launched until it is
        // built below.
        Intent started = shadowOf(index).getNextStartedActivity();
        System.out.println("opened: " + started.getComponent().getClassName());

        // Built from the recorded intent, so the screen gets the extras that TICIndexActivity
        // copied with putExtras.
        ActivityController<?> opened = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup();
        ShadowLooper.idleMainLooper();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ((TextView) toast.getView()).getText());
        }
        // Only some screens have tv_log, so the lookup can return null.
        TextView log = opened.get().findViewById(R.id.tv_log);
        if (log != null) {
            System.out.println("log: " + log.getText());
        }
        SchoolApiServer.Stored report = api.take(5000);
        if (report != null) {
            System.out.println("school API: " + report.host + report.path + " " + report.fields);
        }
        // Teardown runs onDestroy, which removes the IM status listener; idling lets that work
        // finish before the server stops.
        opened.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        api.shutdown();
    }
}

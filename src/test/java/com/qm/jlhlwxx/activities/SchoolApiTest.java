/*
 * Checks the HTTP requests each classroom screen sends, as collected by the SchoolApiServer in
 * api. expect takes the next collected request within ten seconds and checks its host, path and
 * TOKEN, and expectAnswer and expectAction add checks on form fields. Requests are taken in
 * arrival order, so a test must take every request a screen sends, such as TICClassMainActivity's
 * room_in on opening, before it checks a later one. The photo tests answer the camera and crop
 * intents through Robolectric's record of started activities.
 */
package com.qm.jlhlwxx.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.qm.jlhlwxx.R;
import com.qm.jlhlwxx.schoolapi.SchoolApiServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answers, reports and uploads reach the school API stand-in from each screen. */
public class SchoolApiTest extends ClassroomTestBase {
    /**
     * The live screens send to LIVE and TICClassMainActivity sends to CLASSROOM, and each is
     * compared with a request's host.
     */
    private static final String LIVE = "api.liveclass.example";
    private static final String CLASSROOM = "api.classroom.example";
    private SchoolApiServer.Stored expect(String host, String path) throws InterruptedException {
        // take gives null when nothing arrives within 10000 ms, and the assert then names the path
        // that was expected.
        SchoolApiServer.Stored stored = api.take(10000);
        assertTrue("no request for " + path, stored != null);
        assertEquals(host, stored.host);
        assertEquals(path, stored.path);
        assertEquals(TOKEN, stored.token);
        return stored;
    }

    private void expectAnswer(String host, String answer, String questionCode) throws InterruptedException {
        SchoolApiServer.Stored stored = expect(host, "/api/live/question/answer");
        assertEquals(answer, stored.fields.get("studentAnswer"));
        assertEquals(questionCode, stored.fields.get("questionCode"));
    }

    private void expectAction(String actionType) throws InterruptedException {
        SchoolApiServer.Stored stored = expect(CLASSROOM, "/api/live/room/student/action");
        assertEquals(actionType, stored.fields.get("actionType"));
        assertEquals(PLAN, stored.fields.get("planCode"));
    }

    private void question(String type, String codeKey, String code) {
        // codeKey is the field the screen reads the code from: code on the live screens and
        // questionCode on TICClassMainActivity.
        teacherToGroup("{\"action\":\"question\",\"type\":\"" + type + "\",\"" + codeKey + "\":\"" + code + "\"}");
    }

    /** Single choice C, multiple choice C then A, true/false "right", number 1 2 . 5 ⌫ 5. */
    private void answerAll(Activity screen, String host, String codeKey) throws InterruptedException {
        question("1", codeKey, "q1");
        click(screen, R.id.cc);
        // cc followed by the danxuan submit sends "C".
        click(screen, R.id.danxuan);
        expectAnswer(host, "C", "q1");

        question("2", codeKey, "q2");
        click(screen, R.id.c);
        // Clicking c and then a sends "AC", so letters are ordered and not sent in click order.
        click(screen, R.id.a);
        click(screen, R.id.duoxuan);
        expectAnswer(host, "AC", "q2");

        question("3", codeKey, "q3");
        // dui on the true/false panel is sent as "1".
        click(screen, R.id.dui);
        click(screen, R.id.tijiao);
        expectAnswer(host, "1", "q3");

        question("4", codeKey, "q4");
        // The typed value goes 1, 12, 12., 12.5, 12., 12.5 before btnnum sends it.
        for (int key : new int[]{R.id.a1, R.id.a2, R.id.a11, R.id.a5, R.id.a12, R.id.a5}) {
            click(screen, key);
        }
        click(screen, R.id.btnnum);
        expectAnswer(host, "12.5", "q4");
    }

    @Test
    public void homeScreenAnswers() throws Exception {
        answerAll(openSignedIn(TICHomeMainActivity.class, ROOM), LIVE, "code");
    }

    @Test
    public void classScreenAnswers() throws Exception {
        Activity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        // room_in arrives on opening and must be taken before any answer.
        expectAction("room_in");
        // A group message with no type, and one that is no JSON, open no panel.
        teacherToGroup("{\"action\":\"cameraFull\"}");
        teacherToGroup("hello");
        answerAll(screen, CLASSROOM, "questionCode");
    }

    @Test
    public void interactiveScreenAnswers() throws Exception {
        answerAll(openSignedIn(TICClassMainActivity_1.class, ROOM), LIVE, "code");
    }

    @Test
    public void interactiveChatScreenAnswers() throws Exception {
        answerAll(openSignedIn(TICClassMainActivity_2.class, ROOM), LIVE, "code");
    }

    @Test
    public void answersDoNotCarryToTheNextQuestion() throws Exception {
        Activity home = openSignedIn(TICHomeMainActivity.class, ROOM);
        Activity classScreen = openSignedIn(TICClassMainActivity.class, ROOM);
        expectAction("room_in");
        Activity interactive = openSignedIn(TICClassMainActivity_1.class, ROOM);
        Activity interactiveChat = openSignedIn(TICClassMainActivity_2.class, ROOM);
        // One type-2 question that carries both code and questionCode reaches all four open
        // screens, so each shows the same panel.
        Object[][] screens = {{home, LIVE}, {classScreen, CLASSROOM}, {interactive, LIVE}, {interactiveChat, LIVE}};
        teacherToGroup("{\"action\":\"question\",\"type\":\"2\",\"code\":\"q\",\"questionCode\":\"q\"}");
        for (Object[] screen : screens) {
            // A then submit, then B then submit, must send "B" alone, so the chosen letters are
            // cleared after each submit.
            click((Activity) screen[0], R.id.a);
            click((Activity) screen[0], R.id.duoxuan);
            expectAnswer((String) screen[1], "A", "q");
            click((Activity) screen[0], R.id.b);
            click((Activity) screen[0], R.id.duoxuan);
            expectAnswer((String) screen[1], "B", "q");
        }
        // Home and class screens send a single choice even when none is chosen: then "".
        for (Object[] screen : new Object[][]{screens[0], screens[1]}) {
            click((Activity) screen[0], R.id.cc);
            click((Activity) screen[0], R.id.danxuan);
            expectAnswer((String) screen[1], "C", "q");
            click((Activity) screen[0], R.id.danxuan);
            expectAnswer((String) screen[1], "", "q");
        }
        // A second number answer is sent alone on the class screen and TICClassMainActivity_2 too.
        for (Object[] screen : new Object[][]{screens[1], screens[3]}) {
            for (int key : new int[]{R.id.a3, R.id.a5}) {
                // The question is sent again before each key, and the second answer must be "5",
                // not "35", so the digits typed before do not carry over.
                teacherToGroup("{\"action\":\"question\",\"type\":\"4\",\"code\":\"q\",\"questionCode\":\"q\"}");
                click((Activity) screen[0], key);
                click((Activity) screen[0], R.id.btnnum);
                expectAnswer((String) screen[1], key == R.id.a3 ? "3" : "5", "q");
            }
        }
    }

    @Test
    public void nothingChosenIsToldAndNotSent() throws Exception {
        // On both interactive screens, each of the four submit buttons must toast when nothing is
        // chosen.
        for (Class<? extends Activity> type : new Class[]{TICClassMainActivity_1.class, TICClassMainActivity_2.class}) {
            Activity screen = openSignedIn(type, ROOM);
            for (int submit : new int[]{R.id.danxuan, R.id.duoxuan, R.id.tijiao, R.id.btnnum}) {
                // Resetting before each click makes the check see only that click's toast.
                ShadowToast.reset();
                click(screen, submit);
                assertEquals("请选择答案后提交", ShadowToast.getTextOfLatestToast());
            }
        }
        // None of the eight empty submits may send a request within the second.
        assertNull(api.take(1000));
    }

    @Test
    public void classScreenReportsEachAction() throws Exception {
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        // Actions are taken in order: room_in on opening, hans_up and hans_down from jushou, im
        // from send, on_video and off_video from OnStage and StepDown, and room_out on back.
        expectAction("room_in");
        click(screen, R.id.jushou);
        expectAction("hans_up");
        click(screen, R.id.jushou);
        expectAction("hans_down");
        screen.etMessageInput.setText("hello");
        click(screen, R.id.btn_send);
        expectAction("im");
        teacherToStudent("OnStage");
        expectAction("on_video");
        teacherToStudent("StepDown");
        expectAction("off_video");
        screen.onBackPressed();
        expectAction("room_out");
    }

    /** Takes a photo and hands back the crop's result: the picture, or a cancel. */
    private void takeAndCrop(Activity screen, int resultCode) throws Exception {
        click(screen, R.id.take_photo);
        // The camera must be started for a result, so its intent is taken from the results queue.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to a new file inside external storage, named by the provider's URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file must already exist in external storage when the camera is started.
        assertTrue(output.toString(), new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()).isFile());
        // A camera OK with an empty intent must make the screen start the crop.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A solid 40 by 30 picture lets the upload be checked by its width after decoding.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        // The cropper hands the picture back in "data", or writes the output file it was given.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A cancelled crop returns no data intent.
        shadowOf(screen).receiveResult(crop, resultCode, resultCode == Activity.RESULT_OK ? new Intent().putExtra("data", picture) : null);
    }

    /** Takes a photo, crops it and uploads it; all but the home screen then tell the success. */
    private void uploadPhoto(Activity screen, String host) throws Exception {
        ShadowToast.reset();
        takeAndCrop(screen, Activity.RESULT_OK);
        SchoolApiServer.Stored upload = expect(host, "/api/live/student/pazzle");
        assertEquals(COURSE, upload.fields.get("courseCode"));
        // The upload goes to the pazzle path under the file name temp.jpg, with COURSE as
        // courseCode.
        assertEquals("temp.jpg", upload.fileName);
        Bitmap received = BitmapFactory.decodeByteArray(upload.file, 0, upload.file.length);
        assertEquals(40, received.getWidth());
        // The bytes 0xFF 0xD8 start every JPEG, so the uploaded file is a JPEG encoding of the
        // 40-pixel-wide picture.
        assertEquals((byte) 0xff, upload.file[0]);
        assertEquals((byte) 0xd8, upload.file[1]);
        // The home screen is not checked for the success toast.
        assertTrue(screen instanceof TICHomeMainActivity || awaitToast("上传成功"));
    }

    /** Waits up to two seconds for a toast with the text. */
    private static boolean awaitToast(String text) throws InterruptedException {
        // Each round sleeps 50 ms and then idles the main looper so a toast posted after the
        // upload can show, and 40 rounds make the two seconds.
        for (int i = 0; i < 40 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowToast.showedToast(text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachScreenUploadsAPhoto() throws Exception {
        uploadPhoto(openSignedIn(TICHomeMainActivity.class, ROOM), LIVE);
        Activity classScreen = openSignedIn(TICClassMainActivity.class, ROOM);
        // The class screen's room_in must be taken before its upload, or expect would read it in
        // place of the upload.
        expectAction("room_in");
        uploadPhoto(classScreen, CLASSROOM);
        Activity interactive = openSignedIn(TICClassMainActivity_1.class, ROOM);
        uploadPhoto(interactive, LIVE);
        Activity interactiveChat = openSignedIn(TICClassMainActivity_2.class, ROOM);
        uploadPhoto(interactiveChat, LIVE);

        // A cancelled crop uploads nothing, not even the last picture, and tells no success.
        Activity[] telling = {classScreen, interactive, interactiveChat};
        for (Activity screen : telling) {
            ShadowToast.reset();
            takeAndCrop(screen, Activity.RESULT_CANCELED);
            // If nothing is taken within 500 ms, no upload was sent.
            assertNull(api.take(500));
            assertFalse(ShadowToast.showedToast("上传成功"));
        }
        // With the server gone the proxy's port is closed: the upload fails and is told so.
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        api.shutdown();
        System.setProperty("https.proxyHost", proxyHost);
        System.setProperty("https.proxyPort", proxyPort);
        for (Activity screen : telling) {
            ShadowToast.reset();
            takeAndCrop(screen, Activity.RESULT_OK);
            // Each of the three screens must toast the failure within the two-second wait and
            // never the success.
            assertTrue(awaitToast("上传失败"));
            assertFalse(ShadowToast.showedToast("上传成功"));
        }
    }
}

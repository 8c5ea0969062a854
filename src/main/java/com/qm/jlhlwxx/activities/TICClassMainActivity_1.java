/*
 * Runs a student's screen in a live class: it joins a classroom through TICManager with a
 * whiteboard that starts read-only, shows the local camera and the teacher's stream in two
 * TICVideoRootViews, and reacts to custom messages. Per-user messages from the teacher (stageUp,
 * stageDown) grant or take back drawing, camera and microphone. Group messages open one of four
 * answer panels, switch the remote video between full screen and small, close questions, or end
 * the class. Answers are posted with OkHttp on background threads using the code stored from the
 * last question message, and photos go through camera or gallery, system crop, recompression and a
 * multipart upload. A Timer sends a heartbeat to the teacher every three seconds from onCreate
 * until onDestroy cancels it, and quitClass sets isQuit so that logout and the quit-after-send
 * path run at most once.
 */
package com.qm.jlhlwxx.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qm.jlhlwxx.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.tic.core.TICClassroomOption;
import com.tencent.tic.core.TICManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Serves as the click listener for every button, and registers itself with mTicManager as both
 * message and event listener in onCreate. onDestroy removes both registrations. The
 * TICEventListener callbacks drive the remote video view, and the message callbacks drive the
 * stage, question and quit handling.
 */
public class TICClassMainActivity_1 extends BaseActvity implements View.OnClickListener, TICManager.TICMessageListener, TICManager.TICEventListener{
    private static final String TAG = "TICClassMainActivity_1";

    /**
     * Taken from mTicManager in onCreate before joinClass, so undo, tool and draw-enable calls
     * reach the board that joinClass sets up; its render view is attached only later, from the
     * board init callback.
     */
    TEduBoardController mBoard;
    /**
     * Kept as a field because it is also handed to the classroom option. It holds the activity
     * only through a WeakReference.
     */
    MyBoardCallback mBoardCallback;
    /**
     * Set in initTrtc from mTicManager and may be null. startLocalVideo, enableAudioCapture and
     * unInitTrtc do nothing when it is null, and initTrtc binds the two root views only when it is
     * non-null.
     */
    TRTCCloud mTrtcCloud;

    /**
     * Assigned only in initTrtc; startLocalVideo renders the local preview into its cloud video
     * view and toggles its visibility.
     */
    TICVideoRootView mTrtcRootView1;                     // 自己画面的 rootView
    /**
     * Its user id is the teacher's. It stays GONE until some remote user's video or audio becomes
     * available, and cameraFull/cameraBack resize it.
     */
    TICVideoRootView mTrtcRootView2;					 // 对方画面的 rootView

    /**
     * Passed to startLocalPreview to choose the camera. Nothing in this class reassigns it, so the
     * preview opens the front camera.
     */
    boolean mEnableFrontCamera = true;
    /**
     * Mirrors the board's undo and redo availability as MyBoardCallback reports it; only that
     * callback writes these two fields.
     */
    boolean mCanRedo = false;
    boolean mCanUndo = false;

    private Button btnUndo;
    private Button eraser;
    private Button paint;
    Button camera;
    Button macphone;

    RelativeLayout mBoardContainer;
    RelativeLayout baiban;
    LinearLayout nav;
    LinearLayout bav;
    LinearLayout aside;

    Button btnVideo;

    private Button takePhoto;
    private Button getPhoto;
    private Button takeShare;
    private Button hudong;
    private Button jushou;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to chain camera
     * or gallery into crop and crop into upload.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    public static final int GET_PHOTO = 3;
    /**
     * Target of the camera capture: a FileProvider content Uri on API 24 and above, a plain file
     * Uri below. After a successful TAKE_PHOTO it is handed to crop.
     */
    private Uri headImgUri;
    /**
     * Reassigned on every group message send to the private "nickCode" preferences, whose
     * "nickName" entry prefixes the message info.
     */
    private SharedPreferences sharedPreferences;

    private int whrite_type = 0;
    /**
     * The timestamp-named .jpg in the external storage root that takePhoto creates for the camera
     * to write into; getPhoto also points it at a new name but does not create the file.
     */
    private File appDir = null;
    /**
     * Fixed "small.jpg" file Uri where the crop activity writes its output and where CROP_PHOTO
     * reads from; every crop reuses the same name, so each new crop replaces the last one.
     */
    private Uri uritempFile = null;

    /**
     * Each multiple-choice button toggles both its state_x flag and its slot in ddxz (A is slot 0
     * through F slot 5), and the submit handler relies on these two staying in step.
     */
    Button optionA;     //多选A
    Button optionB;
    Button optionC;
    Button optionD;
    Button optionE;
    Button optionF;
    Button duoxuan;   //多选提交
    Button singleOptionA;     //单选A
    Button singleOptionB;
    Button singleOptionC;
    Button singleOptionD;
    Button danxuan;   //单选提交

    Button dui;   //判断-对
    Button cuo;   //判断-错

    Button tijiao;   //判断题提交

    ScrollView askshuzi;//数字题
    ScrollView askpanduan;//判断题
    ScrollView askxuanze;//选择题----多
    ScrollView danxuanze;//选择题-----单

    TextView dord;   //判断题

    /**
     * Keypad keys append one character each to numResult and mirror it in numText; the backspace
     * key removes the last character.
     */
    Button  keyDigit1;
    Button  keyDigit2;
    Button  keyDigit3;
    Button  keyDigit4;
    Button  keyDigit5;
    Button  keyDigit6;
    Button  keyDigit7;
    Button  keyDigit8;
    Button  keyDigit9;
    Button  keyDigit0;
    Button  keyDot;
    Button  keyBackspace;
    Button btnnum;
    TextView numText;

    /**
     * True between a stageUp and a stageDown message. While it is true, dispatchTouchEvent stops
     * toggling the toolbars, so strokes on the whiteboard do not flash the bars.
     */
    boolean isDrawing = false;
    /**
     * Flipped by btn_video; true means the aside panel holding the video views is hidden.
     */
    boolean isVideoHidden = false;
    /**
     * Set by quitClass and by interact. It keeps logout and the quit-after-group-send path from
     * running a second time, for example when the exit message sent from onDestroy succeeds after
     * the dialog has already quit.
     */
    boolean isQuit = false;

    /**
     * A value of 1 means the user switched the camera off with the camera button. It starts at 0
     * and the button stays hidden until stageUp starts the video, so the first tap turns video off
     * and the second turns it back on.
     */
    int state_camera = 0;
    /**
     * Same scheme as state_camera, for the microphone: 1 after the user has muted with the button,
     * 0 otherwise.
     */
    int state_macphone = 0;
    /**
     * The numeric answer as typed. It is cleared after a submit and starts empty, which the submit
     * handler treats as "no answer".
     */
    String numResult = "";
    /**
     * Multiple-choice selection flags, 1 when selected. The submit handler checks these, not ddxz,
     * to decide whether anything is chosen.
     */
    int  state_a = 0;
    int  state_b = 0;
    int  state_c = 0;
    int  state_d = 0;
    int  state_e = 0;
    int  state_f = 0;
    /**
     * Single-choice flags. Each option handler sets its own flag and clears the other three, so at
     * most one is 1 at a time, and dxz holds the matching letter.
     */
    int  state_aa = 0;
    int  state_bb = 0;
    int  state_cc = 0;
    int  state_dd = 0;
    /**
     * True/false flags. Selecting one clears the other, and the submit handler sends "1" when
     * state_dui is set and "0" otherwise.
     */
    int  state_dui = 0;
    int  state_cuo = 0;
    /**
     * Set to true by the history-sync callback from the board.
     */
    boolean mHistroyDataSyncCompleted = false;
    /**
     * 1 after a handsUp message has been sent, 0 after a handsDown message sent from the toggle.
     */
    int state_jushou = 0;
    /**
     * Tracks the last toggle dispatchTouchEvent made to nav and bav. Click handlers that force the
     * bars visible do not update it.
     */
    boolean isBarsHidden = false;
    private static final int PERMISSION_REQUEST = 0x01;//定义权限请求码
    //麦克风也在这里申请：前一个申请未完成时，checkCameraAndMicPermission 的申请会被系统丢弃
    String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Rebuilt from scratch on each checkPermission call with only the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * A java.util.Timer runs its tasks on its own background thread, so the heartbeat is sent off
     * the main thread. A Timer cannot be rescheduled after cancel, which onDestroy calls.
     */
    Timer timer = new Timer();
    /**
     * Heartbeat task, scheduled in onCreate with no initial delay and a 3000 ms period. Each run
     * sends the JSON {"action":"heart"} to the teacher as a custom message.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            //向老师发送心跳
            Map<String,String> mHeart=new HashMap<String,String>();
            mHeart.put("action", "heart");
            String sHeart= JSON.toJSONString(mHeart);

            System.out.println(sHeart);
            // getBytes and the receiving new String(data) both use the platform default charset,
            // so the two ends of each custom message agree only as long as that default matches.
            byte[] mHeartByte = sHeart.getBytes();
            // teacherId is read from the intent before the timer is scheduled, so the first run,
            // which can happen at once, already has a receiver.
            sendCustomMessage(teacherId,mHeartByte);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar; it is set before setContentView so the layout is measured at
        // full-screen size.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   //隐藏系统状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);  // 保持屏幕常亮
        setContentView(R.layout.liveroom_layout_class);
        // The permission request is asynchronous, so setup carries on while the dialog is shown.
        // Nothing below waits for the answer.
        checkPermission();
        baiban = findViewById(R.id.board_view_container);
        // onClick has no case for this container's id, so registering the listener only makes the
        // container consume clicks.
        baiban.setOnClickListener(this);

        nav = (LinearLayout) findViewById(R.id.nav);
        bav = (LinearLayout) findViewById(R.id.bav);
        // Both toolbars and the aside video panel start visible. dispatchTouchEvent toggles nav
        // and bav from here on.
        nav.setVisibility(View.VISIBLE);
        bav.setVisibility(View.VISIBLE);
        aside = (LinearLayout) findViewById(R.id.aside);
        aside.setVisibility(View.VISIBLE);

        // The keys read here must match what the launching activity puts into the intent, as
        // interact does when it hands over to the next screen. A missing roomId falls back to 0.
        mUserID = getIntent().getStringExtra("userId");
        mUserSig = getIntent().getStringExtra("userSig");
        teacherId = getIntent().getStringExtra("teacherId");
        mRoomId = getIntent().getIntExtra("roomId",0);
        token = getIntent().getStringExtra("token");
        planCode = getIntent().getStringExtra("planCode");
        courseCode = getIntent().getStringExtra("courseCode");

        takePhoto = (Button)findViewById(R.id.take_photo);
        getPhoto = (Button)findViewById(R.id.get_photo);
        takePhoto.setOnClickListener(this);
        getPhoto.setOnClickListener(this);
        takeShare = (Button)findViewById(R.id.take_share);
        takeShare.setOnClickListener(this);

        camera = (Button)findViewById(R.id.camera);
        camera.setOnClickListener(this);
        macphone = (Button)findViewById(R.id.macphone);
        macphone.setOnClickListener(this);
        // Camera and microphone toggles stay hidden until the teacher sends stageUp.
        camera.setVisibility(View.GONE);
        macphone.setVisibility(View.GONE);

        // The drawing tools are hidden while the board is read-only; stageUp shows them and
        // stageDown hides them again.
        btnUndo = findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        btnUndo.setVisibility(View.GONE);
        eraser = (Button) findViewById(R.id.eraser);
        eraser.setOnClickListener(this);
        eraser.setVisibility(View.GONE);
        paint = (Button) findViewById(R.id.paint);
        paint.setOnClickListener(this);
        paint.setVisibility(View.GONE);
        btnVideo = (Button) findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);

        askpanduan = (ScrollView) findViewById(R.id.askpanduan);
        dord = (TextView) findViewById(R.id.dord);
        askxuanze = (ScrollView) findViewById(R.id.askxuanze);
        danxuanze = (ScrollView) findViewById(R.id.danxuanze);
        askshuzi = (ScrollView) findViewById(R.id.askshuzi);
        tijiao = (Button)findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        // All four answer panels start hidden. A question message shows exactly one of them.
        askpanduan.setVisibility(View.GONE);
        askxuanze.setVisibility(View.GONE);
        danxuanze.setVisibility(View.GONE);
        askshuzi.setVisibility(View.GONE);

        keyDigit1 = (Button) findViewById(R.id.a1);
        keyDigit1.setOnClickListener(this);
        keyDigit2 = (Button) findViewById(R.id.a2);
        keyDigit2.setOnClickListener(this);
        keyDigit3 = (Button) findViewById(R.id.a3);
        keyDigit3.setOnClickListener(this);
        keyDigit4 = (Button) findViewById(R.id.a4);
        keyDigit4.setOnClickListener(this);
        keyDigit5 = (Button) findViewById(R.id.a5);
        keyDigit5.setOnClickListener(this);
        keyDigit6 = (Button) findViewById(R.id.a6);
        keyDigit6.setOnClickListener(this);
        keyDigit7 = (Button) findViewById(R.id.a7);
        keyDigit7.setOnClickListener(this);
        keyDigit8 = (Button) findViewById(R.id.a8);
        keyDigit8.setOnClickListener(this);
        keyDigit9 = (Button) findViewById(R.id.a9);
        keyDigit9.setOnClickListener(this);
        keyDigit0 = (Button) findViewById(R.id.a10);
        keyDigit0.setOnClickListener(this);
        keyDot = (Button) findViewById(R.id.a11);
        keyDot.setOnClickListener(this);
        keyBackspace = (Button) findViewById(R.id.a12);
        keyBackspace.setOnClickListener(this);
        numText = (TextView) findViewById(R.id.numText);
        btnnum = (Button) findViewById(R.id.btnnum);
        btnnum.setOnClickListener(this);

        optionA = (Button) findViewById(R.id.a);
        optionA.setOnClickListener(this);
        optionB = (Button) findViewById(R.id.b);
        optionB.setOnClickListener(this);
        optionC = (Button) findViewById(R.id.c);
        optionC.setOnClickListener(this);
        optionD = (Button) findViewById(R.id.d);
        optionD.setOnClickListener(this);
        optionE = (Button) findViewById(R.id.e);
        optionE.setOnClickListener(this);
        optionF = (Button) findViewById(R.id.f);
        optionF.setOnClickListener(this);
        duoxuan = (Button) findViewById(R.id.duoxuan);
        duoxuan.setOnClickListener(this);
        singleOptionA = (Button) findViewById(R.id.aa);
        singleOptionA.setOnClickListener(this);
        singleOptionB = (Button) findViewById(R.id.bb);
        singleOptionB.setOnClickListener(this);
        singleOptionC = (Button) findViewById(R.id.cc);
        singleOptionC.setOnClickListener(this);
        singleOptionD = (Button) findViewById(R.id.dd);
        singleOptionD.setOnClickListener(this);
        danxuan = (Button) findViewById(R.id.danxuan);
        danxuan.setOnClickListener(this);
        dui = (Button) findViewById(R.id.dui);
        dui.setOnClickListener(this);
        cuo = (Button) findViewById(R.id.cuo);
        cuo.setOnClickListener(this);
        jushou = (Button) findViewById(R.id.jushou);
        jushou.setOnClickListener(this);
        hudong = (Button) findViewById(R.id.hudong);
        hudong.setOnClickListener(this);

        // Fetched before joinClass so that the undo and tool buttons, and addBoardView once init
        // completes, act on this controller.
        mBoard = mTicManager.getBoardController();
        checkCameraAndMicPermission();
        initTrtc();
        // joinClass only starts an asynchronous join. Entry and failure are reported later through
        // its callback.
        joinClass();
        // The student enters muted and without preview. startLocalVideo(false) still binds the
        // user id to the local view, then stops the preview and makes the root view INVISIBLE.
        enableAudioCapture(false);
        startLocalVideo(false);
        mTicManager.addIMMessageListener(this);
        mTicManager.addEventListener(this);
        //返回按钮
        findViewById(R.id.tv_double_room_back_button).setOnClickListener(this);
        // Delay 0 and period 3 * 1000 ms: the first heartbeat goes out right away and then every
        // three seconds.
        timer.schedule(task, 0,3*1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unInitTrtc();
        removeBoardView();
        mTicManager.removeIMMessageListener(this);
        mTicManager.removeEventListener(this);
        timer.cancel();

        sendGroupCustomMessage("msg", "系统", "退出教室", true);
    }

    /**
     * Reached from MyBoardCallback once the board has replayed the class's earlier data; it
     * records the fact and shows a short toast.
     */
    private void onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true;
        postToast("历史数据同步完成", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_undo:
                // The undo, eraser and pen icons act as a radio group: the tapped one gets its
                // highlighted image and the other two are reset. Undo does not change the board's
                // current tool type.
                btnUndo.setBackgroundResource(R.mipmap.chexiao1);
                eraser.setBackgroundResource(R.mipmap.xiangpi);
                paint.setBackgroundResource(R.mipmap.huabi);
                mBoard.undo();
                break;
            case R.id.eraser:
                eraser.setBackgroundResource(R.mipmap.xiangpi1);
                btnUndo.setBackgroundResource(R.mipmap.chexiao);
                paint.setBackgroundResource(R.mipmap.huabi);
                mBoard.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_ERASER);
                break;
            case R.id.paint:
                paint.setBackgroundResource(R.mipmap.huabi1);
                btnUndo.setBackgroundResource(R.mipmap.chexiao);
                eraser.setBackgroundResource(R.mipmap.xiangpi);
                mBoard.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
                break;
            case R.id.take_photo:
                takePhoto();
                break;
            case R.id.get_photo:
                getPhoto();
                break;
            case R.id.take_share:
                shareClassroom();
                break;
            case R.id.btn_video:
                // Hides or shows only the aside panel, swaps the button icon, and keeps both
                // toolbars visible either way.
                if (!isVideoHidden) {
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    aside.setVisibility(View.GONE);
                    btnVideo.setBackgroundResource(R.mipmap.xianshi);
                    isVideoHidden = true;
                } else {
                    aside.setVisibility(View.VISIBLE);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    btnVideo.setBackgroundResource(R.mipmap.yincang);
                    isVideoHidden = false;
                }
                break;

            case R.id.camera:
                // State 0 means video is on as far as this button knows, so the tap stops the
                // preview and records 1. State 1 restarts it with the encoder settings in
                // startLocalVideo.
                if (state_camera == 0) {
                    state_camera = 1;
                    camera.setBackgroundResource(R.mipmap.shipin1);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    startLocalVideo(false);
                } else {
                    state_camera = 0;
                    camera.setBackgroundResource(R.mipmap.shipin);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    startLocalVideo(true);
                }
                break;
            case R.id.macphone:
                // Same toggle as the camera: state 0 mutes and records 1, and state 1 restarts
                // local audio.
                if (state_macphone == 0) {
                    state_macphone = 1;
                    macphone.setBackgroundResource(R.mipmap.yuyin1);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    enableAudioCapture(false);

                } else {
                    state_macphone = 0;
                    macphone.setBackgroundResource(R.mipmap.yuyin);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    enableAudioCapture(true);
                }

                break;
            case R.id.btnnum:
                //数字题答案提交
                if(numResult.isEmpty()){
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundColor(Color.GRAY);
                    toast.show();
                }else{
                    // 线程开始前先取出答案，下面会清空 numResult
                    final String numAnswer = numResult;
                    // Each submit starts a new thread with its own OkHttpClient and runs the POST
                    // synchronously there, off the main thread. Only an IOException produces the
                    // failure toast; a response with an error status is closed without any
                    // message.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("studentAnswer",numAnswer)
                                    .add("questionCode",questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token",token)
                                    .post(formBody)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            try {
                                // The response is closed at once and its body is never read;
                                // closing frees the connection.
                                call.execute().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                    // Cleared right after the thread starts, so the next numeric question begins
                    // empty. The panel is hidden without waiting for the server.
                    numResult = "";
                    askshuzi.setVisibility(View.GONE);
                }
                break;
            case R.id.a1:   //按键
                // Keys append with no format check. Tapping 3, the dot key, then 5 builds "3.5",
                // and a second dot would also be appended as typed.
                numResult += "1";
                numText.setText(numResult);
                break;
            case R.id.a2:
                numResult += "2";
                numText.setText(numResult);
                break;
            case R.id.a3:
                numResult += "3";
                numText.setText(numResult);
                break;
            case R.id.a4:
                numResult += "4";
                numText.setText(numResult);
                break;
            case R.id.a5:
                numResult += "5";
                numText.setText(numResult);
                break;
            case R.id.a6:
                numResult += "6";
                numText.setText(numResult);
                break;
            case R.id.a7:
                numResult += "7";
                numText.setText(numResult);
                break;
            case R.id.a8:
                numResult += "8";
                numText.setText(numResult);
                break;
            case R.id.a9:
                numResult += "9";
                numText.setText(numResult);
                break;
            case R.id.a10:
                numResult += "0";
                numText.setText(numResult);
                break;
            case R.id.a11:
                numResult += ".";
                numText.setText(numResult);
                break;
            case R.id.a12:      //退格键
                // The length check keeps substring from being called with an end of -1 on an empty
                // answer. For "3.5" one press leaves "3.".
                if (numResult.length() > 0) {
                    numResult = numResult.substring(0, numResult.length() - 1);
                    numText.setText(numResult);
                }
                break;

            case R.id.a:  //多选选项
                // Toggles option A on or off. Slot 0 of ddxz holds "A" while it is selected and
                // null when it is not; options B to F repeat this with slots 1 to 5.
                if (state_a == 0) {
                    state_a = 1;
                    optionA.setBackgroundResource(R.drawable.circle_active);
                    ddxz[0] = "A";
                }else{
                    state_a = 0;
                    optionA.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[0] = null;
                }
                break;
            case R.id.b:
                if (state_b == 0) {
                    state_b = 1;
                    optionB.setBackgroundResource(R.drawable.circle_active);
                    ddxz[1] = "B";
                }else{
                    state_b = 0;
                    optionB.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[1] = null;
                }
                break;
            case R.id.c:
                if (state_c == 0) {
                    state_c = 1;
                    optionC.setBackgroundResource(R.drawable.circle_active);
                    ddxz[2] = "C";
                }else{
                    state_c = 0;
                    optionC.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[2] = null;
                }
                break;
            case R.id.d:
                if (state_d == 0) {
                    state_d = 1;
                    optionD.setBackgroundResource(R.drawable.circle_active);
                    ddxz[3] = "D";
                }else{
                    state_d = 0;
                    optionD.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[3] = null;
                }
                break;
            case R.id.e:
                if (state_e == 0) {
                    state_e = 1;
                    optionE.setBackgroundResource(R.drawable.circle_active);
                    ddxz[4] = "E";
                }else{
                    state_e = 0;
                    optionE.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[4] = null;
                }
                break;
            case R.id.f:
                if (state_f == 0) {
                    state_f = 1;
                    optionF.setBackgroundResource(R.drawable.circle_active);
                    ddxz[5] = "F";
                }else{
                    state_f = 0;
                    optionF.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[5] = null;
                }
                break;
            case R.id.duoxuan:     //多选提交
                // Checks the six flags; if none is set it shows a grey toast and keeps the panel
                // open.
                if(state_a == 0 && state_b == 0 && state_c == 0 && state_d == 0 && state_e == 0 && state_f == 0){
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundColor(Color.GRAY);
                    toast.show();
                }else{
                    //请求接口-多选
                    // 先取出答案，再清空选项，留给下一题
                    final String[] letters = ddxz;
                    // A new array of the same length empties the selection for the next question
                    // without touching the array the thread is still reading.
                    ddxz = new String[ddxz.length];
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient();

                            // Joins the non-null slots in slot order, not in tap order. Selecting
                            // C and then A sends "AC", and selecting only E sends "E".
                            StringBuffer sb = new StringBuffer();
                            for (String s : letters) {
                                if (null != s) {
                                    sb.append(s);
                                }
                            }
                            String result = sb.toString();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("studentAnswer",result)
                                    .add("questionCode",questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token",token)
                                    .post(formBody)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            try {
                                call.execute().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                    // Flags and icons are reset together so that the next multiple-choice panel
                    // opens with nothing selected, matching the fresh ddxz.
                    state_a = 0;
                    state_b = 0;
                    state_c = 0;
                    state_d = 0;
                    state_e = 0;
                    state_f = 0;
                    optionA.setBackgroundResource(R.drawable.circle_normal);
                    optionB.setBackgroundResource(R.drawable.circle_normal);
                    optionC.setBackgroundResource(R.drawable.circle_normal);
                    optionD.setBackgroundResource(R.drawable.circle_normal);
                    optionE.setBackgroundResource(R.drawable.circle_normal);
                    optionF.setBackgroundResource(R.drawable.circle_normal);
                    askxuanze.setVisibility(View.GONE);
                }
                break;
            case R.id.aa:   //单选选项
                // Selecting A sets dxz to "A", clears the other three flags and icons. Tapping A
                // again deselects it and sets dxz to "". Options B to D below follow the same
                // pattern.
                if (state_aa == 0) {
                    dxz = "A";
                    state_aa = 1;
                    state_bb = 0;
                    state_cc = 0;
                    state_dd = 0;
                    singleOptionA.setBackgroundResource(R.drawable.circle_active);
                    singleOptionB.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionC.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionD.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_aa = 0;
                    singleOptionA.setBackgroundResource(R.drawable.circle_normal);
                    dxz = "";
                }
                break;
            case R.id.bb:
                if (state_bb == 0) {
                    dxz = "B";
                    state_aa = 0;
                    state_bb = 1;
                    state_cc = 0;
                    state_dd = 0;
                    singleOptionA.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionB.setBackgroundResource(R.drawable.circle_active);
                    singleOptionC.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionD.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_bb = 0;
                    singleOptionB.setBackgroundResource(R.drawable.circle_normal);
                    dxz = "";
                }
                break;
            case R.id.cc:
                if (state_cc == 0) {
                    dxz = "C";
                    state_aa = 0;
                    state_bb = 0;
                    state_cc = 1;
                    state_dd = 0;
                    singleOptionA.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionB.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionC.setBackgroundResource(R.drawable.circle_active);
                    singleOptionD.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_cc = 0;
                    singleOptionC.setBackgroundResource(R.drawable.circle_normal);
                    dxz = "";
                }
                break;
            case R.id.dd:
                if (state_dd == 0) {
                    dxz = "D";
                    state_aa = 0;
                    state_bb = 0;
                    state_cc = 0;
                    state_dd = 1;
                    singleOptionA.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionB.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionC.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionD.setBackgroundResource(R.drawable.circle_active);
                }else{
                    state_dd = 0;
                    singleOptionD.setBackgroundResource(R.drawable.circle_normal);
                    dxz = "";
                }
                break;
            case R.id.danxuan:    //单选提交
                // Refuses to submit when no single-choice flag is set. The flags, not dxz, decide
                // this.
                if(state_aa == 0 && state_bb == 0 && state_cc == 0 && state_dd == 0){
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundColor(Color.GRAY);
                    toast.show();
                }else{
                    //请求接口-单选
                    // 先取出答案，再清空，留给下一题
                    final String letter = dxz;
                    dxz = "";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("studentAnswer",letter)
                                    .add("questionCode",questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token",token)
                                    .post(formBody)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            try {
                                call.execute().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                    // The panel is hidden and the flags and icons are cleared without waiting for
                    // the HTTP result.
                    danxuanze.setVisibility(View.GONE);
                    state_aa = 0;
                    state_bb = 0;
                    state_cc = 0;
                    state_dd = 0;
                    singleOptionA.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionB.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionC.setBackgroundResource(R.drawable.circle_normal);
                    singleOptionD.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.dui:
                // Selecting "true" clears "false" and the reverse. Tapping the selected one again
                // clears it, leaving both at 0, which the submit handler rejects.
                if (state_dui == 0) {
                    state_dui = 1;
                    state_cuo = 0;
                    dui.setBackgroundResource(R.drawable.circle_active);
                    cuo.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_dui = 0;
                    dui.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.cuo:
                if (state_cuo == 0) {
                    state_cuo = 1;
                    state_dui = 0;
                    cuo.setBackgroundResource(R.drawable.circle_active);
                    dui.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_cuo = 0;
                    cuo.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.tijiao:    //判断题提交
                if(state_dui == 0 && state_cuo == 0){
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundColor(Color.GRAY);
                    toast.show();
                }else{
                    //判断题
                    if(state_dui == 1){  //dui
                        //请求接口-判断
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient okHttpClient = new OkHttpClient();
                                RequestBody formBody = new FormBody.Builder()
                                        .add("studentAnswer","1")
                                        .add("questionCode",questionCode)
                                        .build();
                                Request request = new Request.Builder()
                                        .url("https://api.liveclass.example/api/live/question/answer")
                                        .addHeader("token",token)
                                        .post(formBody)
                                        .build();
                                Call call = okHttpClient.newCall(request);
                                try {
                                    call.execute().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    postToast("答案提交失败", true);
                                }
                            }
                        }).start();
                    }else{  //cuo
                        //请求接口-判断
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient okHttpClient = new OkHttpClient();
                                RequestBody formBody = new FormBody.Builder()
                                        .add("studentAnswer","0")
                                        .add("questionCode",questionCode)
                                        .build();
                                Request request = new Request.Builder()
                                        .url("https://api.liveclass.example/api/live/question/answer")
                                        .addHeader("token",token)
                                        .post(formBody)
                                        .build();
                                Call call = okHttpClient.newCall(request);
                                try {
                                    call.execute().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    postToast("答案提交失败", true);
                                }
                            }
                        }).start();
                    }
                    // Hides the panel and clears both flags and icons for the next true/false
                    // question.
                    askpanduan.setVisibility(View.GONE);
                    state_cuo = 0;
                    state_dui = 0;
                    dui.setBackgroundResource(R.drawable.circle_normal);
                    cuo.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.jushou:
                // The first tap sends {"action":"handsUp"} to the teacher and highlights the icon.
                // The next tap sends {"action":"handsDown"} and restores it.
                if (state_jushou == 0) {
                    state_jushou = 1;
                    jushou.setBackgroundResource(R.mipmap.jushou1);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    //向老师发送举手消息
                    Map<String,String> mHandsUp=new HashMap<String,String>();
                    mHandsUp.put("action", "handsUp");
                    String sHandsUp= JSON.toJSONString(mHandsUp);
                    System.out.println(sHandsUp);
                    byte[] mHandsUpByte = sHandsUp.getBytes();
                    sendCustomMessage(teacherId,mHandsUpByte);
                } else {
                    state_jushou = 0;
                    jushou.setBackgroundResource(R.mipmap.jushou);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    //向老师发送取消举手消息
                    Map<String,String> mHandsDown=new HashMap<String,String>();
                    mHandsDown.put("action", "handsDown");
                    String sHandsDown= JSON.toJSONString(mHandsDown);
                    System.out.println(sHandsDown);
                    byte[] mHandsDownByte = sHandsDown.getBytes();
                    sendCustomMessage(teacherId,mHandsDownByte);
                }
                break;

            case R.id.hudong:
                // Leaves this screen for the second class activity; see interact.
                interact();
                break;

            case R.id.tv_double_room_back_button:
               // The back button does not quit directly. It shows the confirmation dialog, the
               // same one onBackPressed uses.
               showQuitDialog();
                break;
        }
    }

    // 未上台时，每次抬起手指切换顶部和底部工具栏的显示
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if(!isDrawing){
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    if(!isBarsHidden){
                        nav.setVisibility(View.GONE);
                        bav.setVisibility(View.GONE);
                        isBarsHidden = true;
                    }else{
                        nav.setVisibility(View.VISIBLE);
                        bav.setVisibility(View.VISIBLE);
                        isBarsHidden = false;
                    }
                    break;
            }
        }

        // Every ACTION_UP, including the one that completes a button click, toggles the bars
        // before super dispatches the event. The event is always passed on, so buttons and the
        // board still receive it.
        return super.dispatchTouchEvent(e);

    }
    @Override
    public void onTICRecvCustomMessage(String userId, byte[] data) {
        if (userId == null || !userId.equals(teacherId)) {
            return;
        }
        String str = new String(data);
        JSONObject obj = JSON.parseObject(str);
        if(obj.getString("action").equals("stageUp")){
            //教师将学生请上讲台
            camera.setVisibility(View.VISIBLE);
            macphone.setVisibility(View.VISIBLE);
            btnUndo.setVisibility(View.VISIBLE);
            eraser.setVisibility(View.VISIBLE);
            paint.setVisibility(View.VISIBLE);
            nav.setVisibility(View.VISIBLE);
            bav.setVisibility(View.VISIBLE);
            hudong.setVisibility(View.GONE);
            // Enabling drawing and setting isDrawing together lets the student draw and stops the
            // bar toggling in dispatchTouchEvent.
            mBoard.setDrawEnable(true);
            isDrawing = true;
            // Going on stage starts camera and microphone whatever state_camera and state_macphone
            // last recorded.
            startLocalVideo(true);
            enableAudioCapture(true);
            jushou.setVisibility(View.GONE);

            //向老师发送取消举手消息
            Map<String,String> mHandsDown=new HashMap<String,String>();
            mHandsDown.put("action", "handsDown");
            String sHandsDown= JSON.toJSONString(mHandsDown);
            System.out.println(sHandsDown);
            byte[] mHandsDownByte = sHandsDown.getBytes();
            // Clears the raised hand on the teacher's side with the same handsDown action the
            // raise-hand toggle sends, because the raise-hand button is hidden while on stage.
            sendCustomMessage(teacherId,mHandsDownByte);
        }else if(obj.getString("action").equals("stageDown")){
            //教师将学生请下讲台
            camera.setVisibility(View.GONE);
            macphone.setVisibility(View.GONE);
            btnUndo.setVisibility(View.GONE);
            eraser.setVisibility(View.GONE);
            paint.setVisibility(View.GONE);
            hudong.setVisibility(View.VISIBLE);
            // Reverses stageUp: the board becomes read-only, media stops, and the raise-hand
            // button comes back with its normal icon.
            mBoard.setDrawEnable(false);
            isDrawing = false;
            startLocalVideo(false);
            enableAudioCapture(false);
            jushou.setBackgroundResource(R.mipmap.jushou);
            jushou.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTICRecvGroupCustomMessage(String groupId, byte[] data) {
        String str = new String(data);
        JSONObject obj;
        try {
            obj = JSON.parseObject(str);
        } catch (JSONException e) {
            //不是JSON，不处理
            return;
        }
        if(obj.getString("action").equals("classOver")){
            //老师下课提示
            quitClass();
        }else if(obj.getString("action").equals("question")){
            //老师提问
            if(obj.getString("type").equals("1")){      //单选题
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.VISIBLE);
                askshuzi.setVisibility(View.GONE);
                // The stored code is what each answer submission sends as questionCode.
                questionCode = obj.getString("code");
            }else if(obj.getString("type").equals("2")){     //多选题
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.VISIBLE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode = obj.getString("code");
            }else if(obj.getString("type").equals("3")){   //判断题
                askpanduan.setVisibility(View.VISIBLE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode = obj.getString("code");
            }else if(obj.getString("type").equals("4")){ //数字题
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.VISIBLE);
                questionCode = obj.getString("code");
            }
        }else if(obj.getString("action").equals("cameraFull")){
            //学生画面铺满整个屏幕
                            cameraFull();
        }else if(obj.getString("action").equals("cameraBack")){
            //学生画面缩小还原
                            cameraBack();
        }else if(obj.getString("action").equals("questionOver")){
            //教师关闭问题
            askpanduan.setVisibility(View.GONE);
            askxuanze.setVisibility(View.GONE);
            danxuanze.setVisibility(View.GONE);
            askshuzi.setVisibility(View.GONE);
        }
    }
    // 启动本地视频
    private void startLocalVideo(boolean enable) {
        // Without a TRTC instance the local view is never touched, which matches initTrtc leaving
        // mTrtcRootView1 unassigned in that case.
        if (mTrtcCloud==null) return;
        TXCloudVideoView videoView = mTrtcRootView1.getCloudVideoView();
        videoView.setUserId(mUserID);
        // The views are made visible on both paths. The disable branch then sets the root view
        // INVISIBLE, which keeps its layout space, unlike GONE.
        videoView.setVisibility(View.VISIBLE);
        mTrtcRootView1.setVisibility(View.VISIBLE);
        if(enable){
            // The encoder is configured before each preview start: 640x360, 15 fps, 550 kbps,
            // landscape mode.
            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
            encParam.videoFps = 15;
            encParam.videoBitrate = 550;
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE; // 横屏编码
            mTrtcCloud.setVideoEncoderParam(encParam);
            mTrtcCloud.startLocalPreview(mEnableFrontCamera, videoView);
        }else{
            mTrtcCloud.stopLocalPreview();
            mTrtcRootView1.setVisibility(View.INVISIBLE);
        }
    }
    //发送消息个人
    private void sendCustomMessage(String receiver, byte[] data) {
        // Fire-and-forget: both callbacks are empty, so a failed heartbeat or hand message is
        // neither retried nor reported.
        mTicManager.sendCustomMessage(receiver, data, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int code, String desc) {

            }
        });
    }
    //发送消息群体
    private void sendGroupCustomMessage(String action, String sendUser, String content){
        // Overload for ordinary notices; it never triggers a quit.
        sendGroupCustomMessage(action,sendUser,content,false);
    }
    private void sendGroupCustomMessage(String action, String sendUser, String content, final boolean isQuitClass){
        // Builds {"action","sender","info"}, where info is the stored nickname (or "" when none is
        // saved) followed by content. With nickname "<nick>" and content "进入教室", info becomes
        // "<nick>进入教室".
        Map<String,String> mMessage=new HashMap<String,String>();
        mMessage.put("action", action);
        sharedPreferences = getSharedPreferences("nickCode", Context.MODE_PRIVATE);
        mMessage.put("sender", sendUser);
        mMessage.put("info", sharedPreferences.getString("nickName","")+content);
        String sMessage= JSON.toJSONString(mMessage);
        System.out.println(sMessage);
        //把字符串转为byte数组
        final byte[] msg = sMessage.getBytes();
        mTicManager.sendGroupCustomMessage(msg, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                // On success the whole JSON is echoed as a toast. With isQuitClass set and isQuit
                // still false, the quit follows; if the send fails nothing happens, so the
                // dialog's quit depends on the message being delivered.
                postToast("[我]: " + new String(msg));
                if(isQuitClass && !isQuit){
                    quitClass();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
    // 初始化白板并进入课堂
    private void joinClass() {
        // init board
        mBoardCallback = new MyBoardCallback(this);
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.drawEnable = false;                          // 不可以开启编辑
        // The board's aspect ratio is fixed at 16:9.
        initParam.ratio = "16:9";
        // The brush color is fixed here and takes effect once stageUp enables drawing.
        initParam.brushColor = new TEduBoardController.TEduBoardColor(0,255,0,255);
        initParam.smoothLevel = 0f;         // 笔迹光滑度

        TICClassroomOption classroomOption = new TICClassroomOption();
        // The room id from the intent is the class id, or 0 when the extra was missing.
        classroomOption.classId = mRoomId;
        classroomOption.boardCallback = mBoardCallback;
        classroomOption.boardInitPara = initParam;
        mTicManager.joinClassroom(classroomOption, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                // After a successful join the student's entry is announced to the group and a
                // toast shows the room id.
                sendGroupCustomMessage("msg", "系统", "进入教室");
                postToast("进入课堂成功:" + mRoomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Error code 10015 gets its own toast text; every other code gets the general
                // failure toast. Both include the room id, code and message.
                if (errCode == 10015) {
                    postToast("课堂不存在:" + mRoomId+" err:"+errCode+" msg:"+errMsg);
                } else {
                    postToast("进入课堂失败:" + mRoomId+" err:"+errCode+" msg:"+errMsg);
                }
            }
        });
    }
    private void quitClass() {
        // Both callbacks call finish, so the activity closes whether quitClassroom succeeds or
        // fails. Logout runs only while isQuit is still false. interact sets isQuit before calling
        // here, which leaves the login in place for the next screen.
        mTicManager.quitClassroom(false, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                TICClassMainActivity_1.this.finish();
            }

            @Override
            public void onError(String module, int errId, String errMsg) {
                TICClassMainActivity_1.this.finish();
            }
        });
        if(!isQuit){
            mTicManager.logout(new TICManager.TICCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Clears the login flag kept by the index activity once logout succeeds.
                    TICIndexActivity.setLoginTxFlag(false);
                }

                @Override
                public void onError(String module, int errId, String errMsg) {

                }
            });
        }
        //只退出一次：之后的退出消息不再调用本方法
        isQuit = true;
    }
    private void initTrtc(){
        // The root views are bound only when TRTC is available. Everything that uses them assumes
        // this call came first, which is why onCreate calls it before startLocalVideo.
        mTrtcCloud = mTicManager.getTRTCClound();
        if (mTrtcCloud != null) {
            // 初始化播放器
            mTrtcRootView1 = findViewById(R.id.trtc_root_view1);        // 播放 RootView
            mTrtcRootView1.setUserId(mUserID);
            mTrtcRootView1.getCloudVideoView().setOnClickListener(this);

            mTrtcRootView2 = findViewById(R.id.trtc_root_view2);        // 播放 RootView
            mTrtcRootView2.setUserId(teacherId);
            mTrtcRootView2.getCloudVideoView().setOnClickListener(this);
            // Kept GONE until onTICUserVideoAvailable or onTICUserAudioAvailable reports a remote
            // user.
            mTrtcRootView2.setVisibility(View.GONE);
        }
    }
    private void unInitTrtc(){
        // Stops local capture only; exitRoom is called in this class just on forced offline.
        if (mTrtcCloud != null) {
            mTrtcCloud.stopLocalPreview();
            enableAudioCapture(false);
        }
    }
    private void enableAudioCapture(boolean enable) {
        // With no TRTC instance the call does nothing, so the audio state stays as it was.
        if (mTrtcCloud != null) {
            if (enable) {
                mTrtcCloud.startLocalAudio();
            } else {
                mTrtcCloud.stopLocalAudio();
            }
        }
    }
    /********** 请求权限 *********/
    protected void checkCameraAndMicPermission() {
        /**
         * Android 6.0 之前 不需要动态注册权限
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Collects the missing permissions. When none is missing it returns without a request, and
        // otherwise asks for all of them at once with the shared request code.
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkPermissionAudioRecorder())) {
            lackedPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!(checkPermissionCamera())) {
            lackedPermission.add(Manifest.permission.CAMERA);
        }
        if (!(checkPermissionStorage())) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() < 1) {
            return;
        }
        ActivityCompat.requestPermissions(this, lackedPermission.toArray(new String[0]), PERMISSION_REQUEST);
    }
    private boolean checkPermissionAudioRecorder() {
        // A thin wrapper over checkSelfPermission; the camera and storage checks below have the
        // same shape.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return hasCameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionStorage() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED;
    }
    /*
     * 白板回调
     */
    private static class MyBoardCallback implements  TEduBoardController.TEduBoardCallback {
        /**
         * Each callback dereferences this and skips its work when the activity has already been
         * collected.
         */
        WeakReference<TICClassMainActivity_1> mActivityRef;
        MyBoardCallback(TICClassMainActivity_1 activity){
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTEBInit() {
            TICClassMainActivity_1 activity = mActivityRef.get();
            if(activity != null) {
                activity.addBoardView();
            }
        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            TICClassMainActivity_1 activity = mActivityRef.get();
            if(activity != null) {
                activity.onTEBHistroyDataSyncCompleted();
            }
        }

        @Override
        public void onTEBError(int code, String msg) {

        }

        @Override
        public void onTEBWarning(int code, String msg) {

        }

        @Override
        public void onTEBAddBoard(List<String> boardIds, String fileId) {
            TXLog.i(TAG, "onTEBAddBoard:" + fileId);
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardIds, String fileId) {

        }

        @Override
        public void onTEBSwitchFile(String fileId) {

        }

        @Override
        public void onTEBGotoBoard(String boardId, String fileId) {

        }

        @Override
        public void onTEBGotoStep(int currentStep, int totalStep) {

        }

        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            TICClassMainActivity_1 activity = mActivityRef.get();
            if(activity != null) {
                activity.mCanUndo = canUndo;
            }
        }

        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {
            TICClassMainActivity_1 activity = mActivityRef.get();
            if(activity != null) {
                activity.mCanRedo = canRedo;
            }

        }

        @Override
        public void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent) {
            TXLog.i(TAG, "onTEBFileUploadProgress:" + path + " percent:" + percent);
        }

        @Override
        public void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg) {
            TXLog.i(TAG, "onTEBFileUploadStatus:" + path + " status:" + status);
        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {

        }

        @Override
        public void onTEBImageStatusChanged(String boardId, String url, int status) {

        }

        @Override
        public void onTEBAddTranscodeFile(String fileId) {

        }

        @Override
        public void onTEBDeleteFile(String fileId) {

        }

        @Override
        public void onTEBSetBackgroundImage(String url) {
            TXLog.i(TAG, "onTEBSetBackgroundImage:" + url);
        }

        @Override
        public void onTEBAddImageElement(String url) {
            TXLog.i(TAG, "onTEBAddImageElement:" + url);
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String boardId, String url, int status) {
            TXLog.i(TAG, "onTEBBackgroundH5StatusChanged:" + boardId + " url:" + boardId + " status:" + status);
        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {

        }

        @Override
        public void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg,
                                               TEduBoardController.TEduBoardTranscodeFileResult result) {

        }

        @Override
        public void onTEBSyncData(String data) {

        }
    }

    void addBoardView() {
        // The container is looked up again by the same id bound to baiban. The render view fills
        // it through MATCH_PARENT layout parameters, and the board color resource is set as its
        // background.
        mBoardContainer = findViewById(R.id.board_view_container);
        //获取画板view
        View boardRenderView = mBoard.getBoardRenderView();
        //布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //防止画板穿透屏蔽点击事件
        boardRenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        boardRenderView.setBackgroundColor(getResources().getColor(R.color.bg));
        //把白板view添加到我们的容器view中
        mBoardContainer.addView(boardRenderView, layoutParams);
    }

    private void removeBoardView() {
        // mBoardContainer stays null if board init never fired, and the check covers that case in
        // onDestroy.
        if (mBoard != null) {
            View boardRenderView = mBoard.getBoardRenderView();
            if (mBoardContainer != null && boardRenderView != null) {
                mBoardContainer.removeView(boardRenderView);
            }
        }
    }
    public void onQuitClsssroomClick(View view) {
        // Quits straight away, with no dialog and no exit notice to the group, unlike the back
        // button.
        quitClass();
    }

    @Override
    public void onTICForceOffline() {
        super.onTICForceOffline();
        if (mTrtcCloud != null) {
            mTrtcCloud.exitRoom();
        }
        mTicManager.quitClassroom(false, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                postToast("onForceOffline##quitClassroom#onSuccess: " + data);
                Intent intent = new Intent(TICClassMainActivity_1.this, TICIndexActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                postToast("onForceOffline##quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
            }
        });


    }

    /**
     * 拍照
     */
    private void takePhoto() {
        //获取当前时间 进一步转化为字符串
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String filename = format.format(date);
        appDir = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        try {
            appDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws. A content Uri is used on API 24 and above because file Uris
            // may not be shared with other apps there.
            headImgUri = FileProvider.getUriForFile(TICClassMainActivity_1.this, "com.qm.jlhlwxx.JLHLWXXApp.fileprovider", appDir);//通过FileProvider创建一个content类型的Uri
        } else {
            headImgUri = Uri.fromFile(appDir);
        }
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headImgUri);
        // setFlags replaces the whole flag set with the read grant on the output Uri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 获取相册照片
     */
    private void getPhoto() {
        //获取当前时间 进一步转化为字符串
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String filename = format.format(date);
        appDir = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GET_PHOTO);

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);//黑边
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 799);
        intent.putExtra("outputY", 799);
        intent.putExtra("circleCrop", false);//若为true则只能裁出圆形照片
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);//保存至uritempFile
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予目录临时访问权限
        }
        startActivityForResult(intent, CROP_PHOTO);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the flow: TAKE_PHOTO crops the camera file, GET_PHOTO crops the picked image, and
        // CROP_PHOTO decodes the crop, re-encodes it into temp.jpg and uploads it.
        switch (requestCode) {
            case TAKE_PHOTO:
                //获得图片
                if (resultCode == RESULT_OK) {
                    //调用系统裁剪图片
                    crop(headImgUri);
                }
                break;
            case CROP_PHOTO:
                //取消裁剪则不上传（否则会传上次裁剪的图片）
                if (resultCode != RESULT_OK) {
                    break;
                }
                //获取裁剪后的图片并上传
                try {
                    // Reads back the file the crop activity wrote. The stream is closed right
                    // after decoding because the bitmap is re-encoded in memory by getFile.
                    InputStream cropped = getContentResolver().openInputStream(uritempFile);
                    Bitmap bit = BitmapFactory.decodeStream(cropped);
                    cropped.close();
                    File file = getFile(bit);

                    OkHttpClient client = new OkHttpClient();
                    final MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("multipart/form-data");
                    // The multipart form carries courseCode and the recompressed file. Any
                    // exception while preparing it is caught below and only printed, with no
                    // toast.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("courseCode",courseCode)
                            .addFormDataPart("file", file.getName(),
                                    RequestBody.create(MEDIA_TYPE_FORM_DATA,
                                            file))
                            .build();
                    Request request = new Request.Builder()
                            .url("https://api.liveclass.example/api/live/student/pazzle")
                            .post(requestBody)
                            .addHeader("token", token)
                            .build();
                    //将request 添加到队列 并返回响应
                    client.newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    showUploadResult("上传失败");
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    //服务器应答后才提示结果
                                    showUploadResult(response.isSuccessful() ? "上传成功" : "上传失败");
                                    Log.e("upload image", "上传成功:" + response.body().string());
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_PHOTO:
                // Without a break this case falls into default, which only breaks, so the flow is
                // the same.
                if(resultCode == RESULT_OK){
                    Uri dataUri = data.getData();
                    //调用系统裁剪图片
                    crop(dataUri);
                }
            default:
                break;
        }
    }

    private Bitmap decodeUriBitmap(Uri uri) {
        // Returns null when the Uri cannot be opened; BitmapFactory also returns null for data it
        // cannot decode.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public File getFile(Bitmap bitmap) {
        // Encodes the bitmap as JPEG with quality 50 in memory, then copies it into temp.jpg in
        // the external storage root through a 100 KB buffer. For 250 KB of JPEG data the loop
        // writes 100 KB, 100 KB and 50 KB, then stops when read returns -1. Errors are printed and
        // the File is returned anyway.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩率：50%压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "temp.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // 把压缩后的数据存放到baos中
            // 输入流
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            // 缓存大小
            byte[] buffer = new byte[1024 * 100];
            // 读写缓冲区
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    private void checkPermission() {
        // Requests, in one batch, only those entries of the permissions array that are not yet
        // granted. When all are granted no dialog is shown.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {//请求未授予的权限
            String[] permissionsName = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissionsName, PERMISSION_REQUEST);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not inspected. Whatever the user chooses, nothing in this class
        // reacts to it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * 分享
     */
    private void shareClassroom() {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "文字分享");
        shareIntent.setType("image/*");


        PackageManager packageManager = getPackageManager();
        // 获取手机安装的所有可以分享的app的信息，包括app名和包名
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {

                ActivityInfo activityInfo=info.activityInfo;
                // 得到手机安装的app的信息
                if (activityInfo.packageName.contains("com.tencent.mm")||activityInfo.packageName.contains("com.tencent.mobileqq")){          //过滤出微信和qq中分享
                    if(!info.loadLabel(packageManager).toString().contains("QQ收藏")){                                           //过滤掉QQ中的收藏
                        Intent targetedShareIntent=new Intent();
                        targetedShareIntent.setAction(Intent.ACTION_SEND);
                        targetedShareIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "HAHAHHAHA");
                        targetedShareIntent.setType("image/*");
                        targetedShareIntents.add(new LabeledIntent(targetedShareIntent,
                                activityInfo.packageName, info.loadLabel(packageManager), info.icon));
                    }
                }
            }
            if (targetedShareIntents.size() > 0) {
                // 取出最后一个作为选择器的主Intent
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "选择分享");
                if (chooserIntent == null) {
                    return;
                }
                // 其余的分享Intent作为附加选项放入选择器
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
                startActivity(chooserIntent);
            } else {
                // Reached when no installed app passes the package filter; the other toast below
                // covers the case where no app handles the share intent at all.
                Toast toast = Toast.makeText(getApplicationContext(), "没有可以分享的应用", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "没有可以分享的应用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }
    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        // The remote root view hands out a render view for the user. When it returns null nothing
        // is played. When video stops, the view is hidden only if the user is the teacher.
        if (available) {
            TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId);
            if (renderView==null) return;

            mTrtcCloud.startRemoteView(userId, renderView);  // 播放远端视频
            mTrtcRootView2.setVisibility(View.VISIBLE);
        } else {
            if (userId.equals(teacherId)) {
                mTrtcRootView2.setVisibility(View.GONE);
            }
       }
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        if (available) {
            TXCloudVideoView remoteView = mTrtcRootView2.onMemberEnter(userId);
            if (remoteView != null) {
                remoteView.setVisibility(View.VISIBLE);
                mTrtcRootView2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTICVideoDisconnect(int errCode, String errMsg) {

    }

    @Override
    public void onTICMemberJoin(List<String> userList) {

        for (String userId : userList) {
            if (!userId.equals(mUserID)) {
                TXCloudVideoView remoteView = mTrtcRootView2.onMemberEnter(userId);
                if (remoteView != null) {
                    remoteView.setVisibility(View.VISIBLE);
                }
                postToast(userId + " join.", false);
            }
        }
    }

    @Override
    public void onTICMemberQuit(List<String> userList) {

    }

    @Override
    public void onTICClassroomDestroy() {

    }

    @Override
    public void onTICSendOfflineRecordInfo(int code, String msg) {

    }

    @Override
    public void onTICRecvTextMessage(String fromUserId, String text) {

    }

    @Override
    public void onTICRecvGroupTextMessage(String fromUserId, String text) {

    }

    @Override
    public void onTICRecvMessage(TIMMessage message) {

    }

    public void interact(){
        // isQuit is set before quitClass so that it skips logout and the next activity keeps the
        // session. The userId, teacherId, roomId, token, courseCode and planCode extras travel
        // along. quitClass finishes this screen asynchronously while startActivity runs right
        // away.
        isQuit = true;
        Intent intent = new Intent(this, TICClassMainActivity_2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("userId",mUserID);
        intent.putExtra("teacherId",teacherId);
        intent.putExtra("roomId",mRoomId);
        intent.putExtra("token",token);
        intent.putExtra("courseCode",courseCode);
        intent.putExtra("planCode",planCode);
        quitClass();
        startActivity(intent);
    }
    public void cameraFull(){
        // Sizes the aside panel and the remote root view to the full display in pixels, hides the
        // bottom toolbar, and switches the remote view to its full-screen mode.
        final int screenHeight = getScreenHeight(this);
        final int screenWidth = getScreenWidth(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
        aside.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(screenWidth,screenHeight);
        mTrtcRootView2.setLayoutParams(videoParams);
        bav.setVisibility(View.GONE);
        mTrtcRootView2.changeQuanping();
    }
    public void cameraBack(){
        // Restores the aside to 120x140 dp with a 30 dp top margin and the remote view to 120x70
        // dp. The bottom toolbar hidden by cameraFull is not shown again here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(120),dip2px(140));
        layoutParams.setMargins(0, dip2px(30), 0, 0);
        aside.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(dip2px(120),dip2px(70));
        mTrtcRootView2.setLayoutParams(videoParams);
        mTrtcRootView2.changeNormal();
    }
    private int dip2px( float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel. At density 1.5, 70 dp gives 105.5 and becomes 105 px; at density 2.75, 30
        // dp gives 83.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private int getScreenWidth(Context context) {
        // Returns 0 for a null context. The callers pass the activity itself, so in practice the
        // value comes from the display metrics.
        if (context == null) {
            return 0;
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }
    private int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }
    //***弹出确认对话框***//
    protected void showQuitDialog() {
        // The positive button, labelled "否", only dismisses. The negative button, labelled "是",
        // sends the exit notice with isQuitClass true, so the class is left only after that send
        // succeeds.
        AlertDialog.Builder builer = new AlertDialog.Builder(TICClassMainActivity_1.this);
        builer.setTitle("提示");
        builer.setMessage("确定要退出直播间吗？");
        builer.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendGroupCustomMessage("msg", "系统", "退出教室", true);
            }
        });
        AlertDialog alertDialog = builer.create();
        alertDialog.show();
        // getButton returns the buttons only once the dialog has been created, so the colors are
        // set after show.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
    /**
     * 当用户点击返回键时弹出退出确认对话框
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; leaving goes through the
        // dialog.
        showQuitDialog();
    }
}

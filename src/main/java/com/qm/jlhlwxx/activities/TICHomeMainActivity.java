/*
 * Runs the student's side of a live class: it joins a classroom with a shared whiteboard,
 * publishes the local camera and microphone, and shows the teacher's video. A timer sends a
 * heartbeat custom message to the teacher every 3 seconds, while group custom messages from the
 * teacher, parsed as JSON, open or close question panels, end the class or resize the teacher's
 * video. Answers typed or tapped into those panels are posted on short-lived threads as form
 * requests that carry the token header and the questionCode set by the latest question message.
 * Photos taken or picked are cropped and then uploaded as multipart requests. Leaving goes through
 * a group exit notice whose success callback runs quitClass, which quits the classroom, logs out
 * and finishes the screen.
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
 * Registers itself as both the IM message listener and the classroom event listener in onCreate
 * and removes both in onDestroy, so the callbacks below only arrive while the screen is alive.
 */
public class TICHomeMainActivity extends BaseActvity implements View.OnClickListener,
        TICManager.TICMessageListener, TICManager.TICEventListener {


    /**
     * A video disconnect is ignored: no view or flag changes here.
     */
    @Override
    public void onTICVideoDisconnect(int errCode, String errMsg) {

    }

    private static final String TAG = "TICHomeMainActivity";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. PERMISSION_REQUEST
     * shares the value 1 with TAKE_PHOTO, but permission results come through
     * onRequestPermissionsResult, a separate callback, so the two never meet in one switch.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    public static final int GET_PHOTO = 3;
    private static final int PERMISSION_REQUEST = 1;
    /**
     * optionA to optionF are multi-choice toggles, each tied to one slot of ddxz by index 0 to 5
     * and mirrored by state_a to state_f.
     */
    Button optionA;
    Button numKey1;
    Button numKey0;
    Button numKeyDot;
    Button numKeyBackspace;
    Button numKey2;
    Button numKey3;
    Button numKey4;
    Button numKey5;
    Button numKey6;
    Button numKey7;
    Button numKey8;
    Button numKey9;
    /**
     * singleChoiceA to singleChoiceD act as a radio group: at most one is highlighted, and its
     * letter is held in dxz.
     */
    Button singleChoiceA;
    LinearLayout aside;
    /**
     * The question panels. A question message shows one of askpanduan, askxuanze, danxuanze or
     * askshuzi and hides the rest, and each panel hides itself on submit.
     */
    ScrollView askpanduan;
    ScrollView askshuzi;
    ScrollView askxuanze;
    Button optionB;
    RelativeLayout baiban;
    LinearLayout bav;
    Button singleChoiceB;
    private Button boardSetDrawEnable;
    private Button btnUndo;
    Button btnVideo;
    Button btnnum;
    Button optionC;
    Button camera;
    Button singleChoiceC;
    Button judgeWrong;
    Button optionD;
    Button danxuan;
    ScrollView danxuanze;
    Button singleChoiceD;
    TextView dord;
    Button judgeRight;
    Button duoxuan;
    Button optionE;
    private Button eraser;
    Button optionF;
    private Button getPhoto;
    /**
     * Output Uri for the camera capture, kept so the TAKE_PHOTO result can hand the same Uri to
     * crop.
     */
    private Uri headImgUri;
    TEduBoardController mBoard;
    MyBoardCallback mBoardCallback;
    RelativeLayout mBoardContainer;
    /**
     * Passed to startLocalPreview to choose the front camera. This class sets it only here.
     */
    boolean mEnableFrontCamera = true;
    /**
     * mCanRedo and mCanUndo mirror the board's undo and redo status as reported by
     * MyBoardCallback.
     */
    boolean mCanRedo = false;
    boolean mCanUndo = false;
    /**
     * Stays null when the manager has no TRTC instance. startLocalVideo, enableAudioCapture and
     * unInitTrtc do nothing in that case.
     */
    TRTCCloud mTrtcCloud;
    /**
     * Root view 1 holds the local student preview, and root view 2 holds the teacher's remote
     * video.
     */
    TICVideoRootView mTrtcRootView1;
    TICVideoRootView mTrtcRootView2;
    Button macphone;
    LinearLayout nav;
    TextView numText;
    private Button paint;
    /**
     * Reloaded on each group message send, to read the stored nickname.
     */
    private SharedPreferences sharedPreferences;
    private Button takePhoto;
    private Button takeShare;
    Button tijiao;
    /**
     * Set by quitClass and checked in the group message success callback, so a second exit notice
     * does not quit the classroom again.
     */
    boolean isQuit = false;
    private int whrite_type = 0;
    /**
     * Target file for the photo flow. It is set by takePhoto or getPhoto and later read by crop as
     * the crop output.
     */
    private File appDir = null;
    /**
     * True while board drawing is enabled. While it is false, dispatchTouchEvent toggles the top
     * and bottom bars on each finger lift.
     */
    boolean isDrawing = false;
    boolean isVideoHidden = false;
    /**
     * Text of the numeric answer built up by the keypad. It is shown in numText and cleared after
     * submit.
     */
    String numResult = "";
    /**
     * Each flag is 0 or 1 and mirrors one button's highlight. Among state_aa to state_dd at most
     * one is 1, and the same holds for state_dui and state_cuo, because selecting one clears the
     * others.
     */
    int state_a = 0, state_b = 0, state_c = 0, state_d = 0, state_e = 0, state_f = 0, state_aa = 0, state_bb = 0, state_cc = 0, state_dd = 0, state_dui = 0, state_cuo = 0;
    /**
     * Set once the board reports that its history data has synced.
     */
    boolean mHistroyDataSyncCompleted = false;
    /**
     * 0 means the camera or microphone is on, as joinClass starts both. The first tap on either
     * button therefore turns it off and sets the flag to 1.
     */
    int state_camera = 0, state_macphone = 0;
    boolean isBarsHidden = false;
    /**
     * The full set checked by checkPermission. Only the ones not yet granted are requested.
     */
    String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Rebuilt on each checkPermission call, so it holds only the permissions still missing at that
     * moment.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * A single Timer for the heartbeat. onDestroy cancels it, which also ends its background
     * thread.
     */
    Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, not the UI thread. Each run sends the JSON text
     * {"action":"heart"} as raw bytes to teacherId through sendCustomMessage.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // 定时向老师发送心跳
            Map<String, String> m = new HashMap<>();
            m.put("action", "heart");
            String txt = JSON.toJSONString(m);
            System.out.println(txt);
            byte[] content = txt.getBytes();
            // A one-to-one send to the teacher. Its callback ignores both outcomes, so a missed
            // heartbeat has no effect here.
            sendCustomMessage(teacherId, content);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags go on before setContentView, so the layout is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮并在锁屏上显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.liveroom_layout_home);
        // Camera, storage and microphone are requested up front in one request: Android drops a
        // second request while one is pending, as checkCameraAndMicPermission's below would be.
        checkPermission();
        baiban = findViewById(R.id.board_view_container);
        baiban.setOnClickListener(this);
        nav = findViewById(R.id.nav);
        bav = findViewById(R.id.bav);
        nav.setVisibility(View.VISIBLE);
        bav.setVisibility(View.VISIBLE);
        aside = findViewById(R.id.aside);
        aside.setVisibility(View.VISIBLE);
        // Session values come from the launching intent. roomId falls back to 0 when the extra is
        // absent.
        mUserID = getIntent().getStringExtra("userId");
        mUserSig = getIntent().getStringExtra("userSig");
        teacherId= getIntent().getStringExtra("teacherId");
        mRoomId = getIntent().getIntExtra("roomId", 0);
        token=getIntent().getStringExtra("token");
        planCode=getIntent().getStringExtra("planCode");
        courseCode=getIntent().getStringExtra("courseCode");
        takePhoto = (Button) findViewById(R.id.take_photo);
        getPhoto = (Button) findViewById(R.id.get_photo);
        takePhoto.setOnClickListener(this);
        getPhoto.setOnClickListener(this);
        takeShare = (Button) findViewById(R.id.take_share);
        takeShare.setOnClickListener(this);
        //开启关闭摄像头
        camera = findViewById(R.id.camera);
        camera.setOnClickListener(this);
        //打开关闭话筒
        macphone = findViewById(R.id.macphone);
        macphone.setOnClickListener(this);
        boardSetDrawEnable = (Button) findViewById(R.id.board_setDrawEnable);
        boardSetDrawEnable.setOnClickListener(this);
        btnUndo = findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Undo, eraser and paint stay hidden until the draw toggle turns drawing on.
        btnUndo.setVisibility(View.GONE);
        eraser = findViewById(R.id.eraser);
        eraser.setOnClickListener(this);
        eraser.setVisibility(View.GONE);
        paint = findViewById(R.id.paint);
        paint.setOnClickListener(this);
        paint.setVisibility(View.GONE);
        btnVideo = findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);
        //判断题
        askpanduan = findViewById(R.id.askpanduan);
        dord = findViewById(R.id.dord);
        //选择题
        askxuanze = findViewById(R.id.askxuanze);
        danxuanze = findViewById(R.id.danxuanze);
        //输入题
        askshuzi = findViewById(R.id.askshuzi);
//        提交按钮
        tijiao = findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
//默认隐藏问题
        askpanduan.setVisibility(View.GONE);
        askxuanze.setVisibility(View.GONE);
        danxuanze.setVisibility(View.GONE);
        askshuzi.setVisibility(View.GONE);
//        数字键盘
        numKey1 = findViewById(R.id.a1);
        numKey1.setOnClickListener(this);
        numKey2 = findViewById(R.id.a2);
        numKey2.setOnClickListener(this);
        numKey3 = findViewById(R.id.a3);
        numKey3.setOnClickListener(this);
        numKey4 = findViewById(R.id.a4);
        numKey4.setOnClickListener(this);
        numKey5 = findViewById(R.id.a5);
        numKey5.setOnClickListener(this);
        numKey6 = findViewById(R.id.a6);
        numKey6.setOnClickListener(this);
        numKey7 = findViewById(R.id.a7);
        numKey7.setOnClickListener(this);
        numKey8 = findViewById(R.id.a8);
        numKey8.setOnClickListener(this);
        numKey9 = findViewById(R.id.a9);
        numKey9.setOnClickListener(this);
        numKey0 = findViewById(R.id.a10);
        numKey0.setOnClickListener(this);
//        小数点
        numKeyDot = findViewById(R.id.a11);
        numKeyDot.setOnClickListener(this);
//        后退
        numKeyBackspace = findViewById(R.id.a12);
        numKeyBackspace.setOnClickListener(this);
//        问题显示框
        numText = findViewById(R.id.numText);
//        问题提交
        btnnum = findViewById(R.id.btnnum);
        btnnum.setOnClickListener(this);
//        选项
        optionA = findViewById(R.id.a);
        optionA.setOnClickListener(this);
        optionB = findViewById(R.id.b);
        optionB.setOnClickListener(this);
        optionC = findViewById(R.id.c);
        optionC.setOnClickListener(this);
        optionD = findViewById(R.id.d);
        optionD.setOnClickListener(this);
        optionE = findViewById(R.id.e);
        optionE.setOnClickListener(this);
        optionF = findViewById(R.id.f);
        optionF.setOnClickListener(this);
//        多选
        duoxuan = findViewById(R.id.duoxuan);
        duoxuan.setOnClickListener(this);
//        单选
        singleChoiceA = findViewById(R.id.aa);
        singleChoiceA.setOnClickListener(this);
        singleChoiceB = findViewById(R.id.bb);
        singleChoiceB.setOnClickListener(this);
        singleChoiceC = findViewById(R.id.cc);
        singleChoiceC.setOnClickListener(this);
        singleChoiceD = findViewById(R.id.dd);
        singleChoiceD.setOnClickListener(this);
//        单选提交
        danxuan = findViewById(R.id.danxuan);
        danxuan.setOnClickListener(this);
//        判断题对错选择
        judgeRight = findViewById(R.id.dui);
        judgeRight.setOnClickListener(this);
        judgeWrong = findViewById(R.id.cuo);
        judgeWrong.setOnClickListener(this);

        // The board controller is fetched before joinClass, which passes MyBoardCallback to the
        // classroom. addBoardView later reads mBoard once the board reports init.
        mBoard = mTicManager.getBoardController();

        // 检查授权
        checkCameraAndMicPermission();

        // initTrtc has to run before joinClass, because the join success callback calls
        // startLocalVideo, which reads mTrtcRootView1.
        initTrtc();

        // 加入课堂
        joinClass();

        // Registered after joinClassroom is started. From here until onDestroy, group messages and
        // member or stream events reach this activity.
        mTicManager.addIMMessageListener(this);
        mTicManager.addEventListener(this);
        findViewById(R.id.tv_double_room_back_button).setOnClickListener(this);
        // A delay of 0 with a period of 3000 ms, so the first heartbeat fires at once, possibly
        // before joinClassroom has succeeded.
        timer.schedule(task, 0, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops heartbeats before the media and board are torn down.
        timer.cancel();
        // Stops the local preview and audio capture. The listeners are removed next, so later
        // classroom callbacks no longer reach this screen.
        unInitTrtc();
        mTicManager.removeIMMessageListener(this);
        mTicManager.removeEventListener(this);
        removeBoardView();

        // Sent after the listeners are removed. With isQuitClass true, its success callback can
        // still call quitClass, unless the screen has already quit.
        sendGroupCustomMessage("msg", "系统", "退出教室", true);
    }

    /**
     * Called only through MyBoardCallback when the board finishes syncing its history. It records
     * the fact and shows a short toast.
     */
    private void onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true;
        postToast("历史数据同步完成", false);
    }



    @Override
    public void onClick(View view) {
        // A single click handler for every button, keyed by view id. Ids that are not listed fall
        // through to default and do nothing.
        switch (view.getId()) {
            //开启关闭画笔
            case R.id.board_setDrawEnable:
                // isDrawing starts false, matching drawEnable = false in joinClass. The undo,
                // eraser and paint buttons are shown only while drawing is on.
                if (isDrawing == false) {
                    // The bars are forced visible so the drawing tools can be seen, whatever
                    // isBarsHidden says.
                    mBoard.setDrawEnable(true);
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    eraser.setVisibility(View.VISIBLE);
                    paint.setVisibility(View.VISIBLE);
                    isDrawing = true;
                } else {
                    mBoard.setDrawEnable(false);
                    btnUndo.setVisibility(View.GONE);
                    eraser.setVisibility(View.GONE);
                    paint.setVisibility(View.GONE);
                    isDrawing = false;
                }

                break;
            //撤销
            case R.id.btn_undo:
                // Highlights the undo icon and resets the eraser and paint icons before asking the
                // board to undo one step.
                btnUndo.setBackgroundResource(R.mipmap.chexiao1);
                eraser.setBackgroundResource(R.mipmap.xiangpi);
                paint.setBackgroundResource(R.mipmap.huabi);
                mBoard.undo();
                break;
            //隐藏和显示按钮
            case R.id.btn_video:
                // Both bars are forced visible either way.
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
            //选择题按钮逻辑
            case R.id.a:
                // Tapping toggles the option. For example, tapping A and then C sets ddxz[0] to
                // "A" and ddxz[2] to "C". Tapping A again sets ddxz[0] back to null, so only "C"
                // is sent on submit.
                if (state_a == 0) {
                    state_a = 1;
                    optionA.setBackgroundResource(R.drawable.circle_active);
                    ddxz[0] = "A";
                } else {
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
                } else {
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
                } else {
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
                } else {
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
                } else {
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
                } else {
                    state_f = 0;
                    optionF.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[5] = null;
                }
                break;
//            多选按钮
            case R.id.duoxuan:
                // The letters are taken here and the slots cleared for the next question.
                final String[] letters = ddxz;
                // A fresh array of the same length, so later taps cannot change the letters
                // already handed to the request thread.
                ddxz = new String[ddxz.length];
                // The request runs on its own thread because call.execute() blocks and network
                // work is not allowed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        StringBuffer sb = new StringBuffer();
                        // Non-null slots are joined in index order. {"A", null, "C", null, null,
                        // null} gives "AC", so the answer is always alphabetical, whatever order
                        // the options were tapped in. With nothing selected the answer is empty.
                        for (String s : letters) {
                            if (s != null) {
                                sb.append(s);
                            }
                        }
                        // The form fields are the answer text and the questionCode taken from the
                        // latest question message.
                        RequestBody formBody = new FormBody.Builder()
                                .add("studentAnswer", sb.toString())
                                .add("questionCode", questionCode)
                                .build();
                        Request request = new Request.Builder()
                                .url("https://api.liveclass.example/api/live/question/answer")
                                .addHeader("token", token)
                                .post(formBody)
                                .build();
                        Call call = client.newCall(request);
                        try {
                            Response response = call.execute();
                            // The body is not read. Any HTTP status counts as done, and only an
                            // IOException leads to the failure toast.
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();

                // The request thread builds its answer from the letters taken above, not from these
                // flags. The flags and the button looks are reset here.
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
                // The panel closes at once, without waiting for the request to finish.
                askxuanze.setVisibility(View.GONE);
                break;
//            单选按钮
            case R.id.aa:
                // Tapping an unselected letter selects it and clears the other three. Tapping the
                // selected letter again deselects it and sets dxz to "".
                if (state_aa == 0) {
                    dxz = "A";
                    state_aa = 1;
                    state_bb = 0;
                    state_cc = 0;
                    state_dd = 0;
                    singleChoiceA.setBackgroundResource(R.drawable.circle_active);
                    singleChoiceB.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceC.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceD.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_aa = 0;
                    singleChoiceA.setBackgroundResource(R.drawable.circle_normal);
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
                    singleChoiceA.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceB.setBackgroundResource(R.drawable.circle_active);
                    singleChoiceC.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceD.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_bb = 0;
                    singleChoiceB.setBackgroundResource(R.drawable.circle_normal);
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
                    singleChoiceA.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceB.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceC.setBackgroundResource(R.drawable.circle_active);
                    singleChoiceD.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_cc = 0;
                    singleChoiceC.setBackgroundResource(R.drawable.circle_normal);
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
                    singleChoiceA.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceB.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceC.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceD.setBackgroundResource(R.drawable.circle_active);
                } else {
                    state_dd = 0;
                    singleChoiceD.setBackgroundResource(R.drawable.circle_normal);
                    dxz = "";
                }
                break;
//            判断题提交
            case R.id.tijiao:
                // state_dui 1 sends "1". Any other state, including a wrong choice or no choice at
                // all, sends "0".
                if (state_dui == 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("studentAnswer", "1")
                                    .add("questionCode", questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token", token)
                                    .post(formBody)
                                    .build();
                            Call call = client.newCall(request);
                            try {
                                Response response = call.execute();
                                response.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("studentAnswer", "0")
                                    .add("questionCode", questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token", token)
                                    .post(formBody)
                                    .build();
                            Call call = client.newCall(request);
                            try {
                                Response response = call.execute();
                                response.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                }
                // The panel closes and both judge flags reset right away, while the request is
                // still running on its thread.
                askpanduan.setVisibility(View.GONE);
                state_cuo = 0;
                state_dui = 0;
                judgeRight.setBackgroundResource(R.drawable.circle_normal);
                judgeWrong.setBackgroundResource(R.drawable.circle_normal);
                break;
//            判断题对错按钮
            case R.id.dui:
                // Tapping right selects it and clears wrong. Tapping right again deselects it,
                // leaving neither chosen.
                if (state_dui == 0) {
                    state_dui = 1;
                    state_cuo = 0;
                    judgeRight.setBackgroundResource(R.drawable.circle_active);
                    judgeWrong.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_dui = 0;
                    judgeRight.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.cuo:
                // Mirrors the right button: selecting wrong clears right, and a second tap
                // deselects it.
                if (state_cuo == 0) {
                    state_cuo = 1;
                    state_dui = 0;
                    judgeWrong.setBackgroundResource(R.drawable.circle_active);
                    judgeRight.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_cuo = 0;
                    judgeWrong.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
//            单选提交
            case R.id.danxuan:
                // Sends the current single-choice letter, or "" when none is selected. The letter
                // is taken here and cleared for the next question.
                final String letter = dxz;
                dxz = "";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        RequestBody formBody = new FormBody.Builder()
                                .add("studentAnswer", letter)
                                .add("questionCode", questionCode)
                                .build();
                        Request request = new Request.Builder()
                                .url("https://api.liveclass.example/api/live/question/answer")
                                .addHeader("token", token)
                                .post(formBody)
                                .build();
                        Call call = client.newCall(request);
                        try {
                            Response response = call.execute();
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();
                // The panel closes and all four radio flags and icons reset, so the next question
                // starts with nothing selected.
                danxuanze.setVisibility(View.GONE);
                state_aa = 0;
                state_bb = 0;
                state_cc = 0;
                state_dd = 0;
                singleChoiceA.setBackgroundResource(R.drawable.circle_normal);
                singleChoiceB.setBackgroundResource(R.drawable.circle_normal);
                singleChoiceC.setBackgroundResource(R.drawable.circle_normal);
                singleChoiceD.setBackgroundResource(R.drawable.circle_normal);
                break;
//            数字键盘
            case R.id.a1:
                // Each key appends to numResult and repaints numText. For example, tapping 3, then
                // the dot, then 5 gives "3.5".
                numResult = numResult + "1";
                numText.setText(numResult);
                break;
            case R.id.a2:
                numResult = numResult + "2";
                numText.setText(numResult);
                break;
            case R.id.a3:
                numResult = numResult + "3";
                numText.setText(numResult);
                break;
            case R.id.a4:
                numResult = numResult + "4";
                numText.setText(numResult);
                break;
            case R.id.a5:
                numResult = numResult + "5";
                numText.setText(numResult);
                break;
            case R.id.a6:
                numResult = numResult + "6";
                numText.setText(numResult);
                break;
            case R.id.a7:
                numResult = numResult + "7";
                numText.setText(numResult);
                break;
            case R.id.a8:
                numResult = numResult + "8";
                numText.setText(numResult);
                break;
            case R.id.a9:
                numResult = numResult + "9";
                numText.setText(numResult);
                break;
            case R.id.a10:
                numResult = numResult + "0";
                numText.setText(numResult);
                break;
            // Removes one trailing character. On an empty answer it does nothing, so substring is
            // never called with a negative end.
            case R.id.a12:
                if (numResult.length() > 0) {
                    numResult = numResult.substring(0, numResult.length() - 1);
                    numText.setText(numResult);
                }
                break;
            case R.id.a11:
                // The dot is appended as typed. Nothing here checks for an earlier dot.
                numResult = numResult + ".";
                numText.setText(numResult);
                break;
            case R.id.btnnum:
                // The answer is copied before numResult is cleared below, so the thread sends what
                // was typed and not the empty reset value.
                final String numAnswer = numResult;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        RequestBody formBody = new FormBody.Builder()
                                .add("studentAnswer", numAnswer)
                                .add("questionCode", questionCode)
                                .build();
                        Request request = new Request.Builder()
                                .url("https://api.liveclass.example/api/live/question/answer")
                                .addHeader("token", token)
                                .post(formBody)
                                .build();
                        Call call = client.newCall(request);
                        try {
                            Response response = call.execute();
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();
                numResult = "";
                numText.setText("");
                askshuzi.setVisibility(View.GONE);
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
            case R.id.tv_double_room_back_button:
                showQuitDialog();
                break;
            // State 0 means the camera is on, so the first tap stops the preview and hides the
            // local view, and the next tap restarts it with the encoder settings.
            case R.id.camera:
                if (state_camera == 0) {
                    state_camera = 1;
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    camera.setBackgroundResource(R.mipmap.shipin1);
                    startLocalVideo(false);
                } else {
                    state_camera = 0;
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    camera.setBackgroundResource(R.mipmap.shipin);
                    startLocalVideo(true);
                }
                break;
            case R.id.macphone:
                // State 0 means the microphone is on, so the first tap stops local audio and the
                // second starts it again.
                if (state_macphone == 0) {
                    state_macphone = 1;
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    macphone.setBackgroundResource(R.mipmap.yuyin1);
                    enableAudioCapture(false);
                } else {
                    state_macphone = 0;
                    nav.setVisibility(View.VISIBLE);
                    bav.setVisibility(View.VISIBLE);
                    macphone.setBackgroundResource(R.mipmap.yuyin);
                    enableAudioCapture(true);
                }
                break;
                //橡皮
            case R.id.eraser:
                // Eraser and paint each highlight their own icon and reset the other two. The
                // board tool then stays as chosen until the other button is tapped.
                eraser.setBackgroundResource(R.mipmap.xiangpi1);
                btnUndo.setBackgroundResource(R.mipmap.chexiao);
                paint.setBackgroundResource(R.mipmap.huabi);
                // Eraser and paint each highlight their own icon and reset the other two.
                mBoard.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_ERASER);
                break;
            case R.id.paint:
                // Switches the board back to the pen. It highlights the paint icon and resets the
                // undo and eraser icons.
                paint.setBackgroundResource(R.mipmap.huabi1);
                btnUndo.setBackgroundResource(R.mipmap.chexiao);
                eraser.setBackgroundResource(R.mipmap.xiangpi);
                mBoard.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
                break;
            default:
                break;
        }
    }


    // 未开启画笔时，每次抬起手指切换顶部和底部栏的显示
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While drawing is off, each ACTION_UP anywhere on screen flips both bars, including lifts
        // that land on buttons. While drawing is on, the bars are left as they are.
        if (isDrawing == false) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isBarsHidden == false) {
                        nav.setVisibility(View.GONE);
                        bav.setVisibility(View.GONE);
                        isBarsHidden = true;
                    } else {
                        nav.setVisibility(View.VISIBLE);
                        bav.setVisibility(View.VISIBLE);
                        isBarsHidden = false;
                    }
                    break;
                default:
                    break;
            }
        }
        // super is always called, so the touch still reaches the board and buttons after the bars
        // are toggled.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the board settings and classroom option, then joins. The board view itself is added
     * later, when the board reports init through the callback.
     */
    private void joinClass() {
        // 创建白板回调实例
        mBoardCallback = new MyBoardCallback(this);

        // 设置画板初始化参数
        TEduBoardController.TEduBoardInitParam boardParam = new TEduBoardController.TEduBoardInitParam();
        // Drawing starts disabled to match isDrawing = false. The board is 16:9, the brush color
        // is RGBA (0, 255, 0, 255) and smoothing is 0.
        boardParam.drawEnable = false;
        boardParam.ratio = "16:9";
        boardParam.brushColor = new TEduBoardController.TEduBoardColor(0, 255, 0, 255);
        boardParam.smoothLevel = 0.0f;

        // 课堂属性
        TICClassroomOption option = new TICClassroomOption();
        // The classroom id is the roomId from the intent, which is 0 when that extra was absent.
        option.classId = mRoomId;
        option.boardCallback = mBoardCallback;
        option.boardInitPara = boardParam;

        // 加入课堂
        mTicManager.joinClassroom(option, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {

                // On success the student announces entry to the group, then turns on camera and
                // microphone. This is why state_camera and state_macphone start at 0, meaning on.
                sendGroupCustomMessage("msg", "系统", "进入教室");

                startLocalVideo(true);
                enableAudioCapture(true);

                postToast("进入课堂成功:" + mRoomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Error code 10015 is shown as a missing classroom, and any other code as a
                // general join failure. Both toasts include the room id and the error.
                if (errCode == 10015) {
                    postToast("课堂不存在:" + mRoomId + " err:" + errCode + " msg:" + errMsg);
                } else {
                    postToast("进入课堂失败:" + mRoomId + " err:" + errCode + " msg:" + errMsg);
                }
            }
        });
    }

    /**
     * quitClassroom and logout are started back to back, without waiting for each other. The
     * screen finishes from the quit callback on success or error.
     */
    private void quitClass() {
        // Quits once: a later exit notice no longer calls this.
        isQuit = true;
        // 退出课堂
        mTicManager.quitClassroom(false, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //即使出现错误也finish
                finish();
            }
        });
        //登出
        mTicManager.logout(new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                // The login flag on TICIndexActivity is cleared only when logout succeeds.
                TICIndexActivity.setLoginTxFlag(false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * Root view 1 is bound to the student's id and root view 2 to teacherId, kept hidden until the
     * teacher's stream arrives. Clicks on both video views go to onClick.
     */
    private void initTrtc() {
        mTrtcCloud = mTicManager.getTRTCClound();

        if (mTrtcCloud != null) {
            mTrtcRootView1 = (TICVideoRootView) findViewById(R.id.trtc_root_view1);
            mTrtcRootView1.setUserId(mUserID);
            mTrtcRootView1.getCloudVideoView().setOnClickListener(this);
            // 远端用户视频显示，默认隐藏
            mTrtcRootView2 = (TICVideoRootView) findViewById(R.id.trtc_root_view2);
            mTrtcRootView2.setUserId(teacherId);
            mTrtcRootView2.getCloudVideoView().setOnClickListener(this);
            mTrtcRootView2.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the local preview and audio capture. The TRTC room itself is left here only on the
     * force-offline path.
     */
    private void unInitTrtc() {
        if (mTrtcCloud != null) {
            mTrtcCloud.stopLocalPreview();
            enableAudioCapture(false);
        }
    }

    /**
     * enable true sets a 640x360 landscape encoder at 15 fps and 550 kbps, then starts the
     * preview. enable false stops the preview and hides the root view.
     */
    private void startLocalVideo(boolean enable) {
        if (mTrtcCloud != null) {
            TXCloudVideoView localView = mTrtcRootView1.getCloudVideoView();
            localView.setUserId(mUserID);
            // The local view is made visible in both branches, so only the root view's state below
            // tells whether video is shown.
            localView.setVisibility(View.VISIBLE);
            mTrtcRootView1.setVisibility(View.VISIBLE);

            if (enable) {
                TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
                encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
                encParam.videoFps = 15;
                encParam.videoBitrate = 550;
                encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
                mTrtcCloud.setVideoEncoderParam(encParam);

                mTrtcCloud.startLocalPreview(mEnableFrontCamera, localView);
            } else {
                mTrtcCloud.stopLocalPreview();
                // INVISIBLE rather than GONE keeps the view's space in the layout, so the panel
                // around it does not reflow when the camera is off.
                mTrtcRootView1.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void enableAudioCapture(boolean enable) {
        if (mTrtcCloud != null) {
            if (enable) {
                mTrtcCloud.startLocalAudio();
            } else {
                mTrtcCloud.stopLocalAudio();
            }
        }
    }

    /**
     * Runs only from MyBoardCallback.onTEBInit. It places the board's render view at full size
     * inside the board container, which also sets mBoardContainer for removeBoardView.
     */
    void addBoardView() {
        mBoardContainer = (RelativeLayout) findViewById(R.id.board_view_container);
        View boardView = mBoard.getBoardRenderView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Any click listener makes the view clickable, so taps on the board are consumed here
        // instead of reaching the container's listener.
        boardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        boardView.setBackgroundColor(getResources().getColor(R.color.bg));

        mBoardContainer.addView(boardView, params);
    }

    /**
     * mBoardContainer is still null if the board never reported init. The checks let onDestroy run
     * safely in that case.
     */
    private void removeBoardView() {
        if (mBoard != null) {
            View boardView = mBoard.getBoardRenderView();
            if (mBoardContainer != null && boardView != null) {
                mBoardContainer.removeView(boardView);
            }
        }
    }

    /**
     * Quits directly, with no group exit notice and no confirmation dialog.
     */
    public void onQuitClsssroomClick(View view) {
        quitClass();
    }

    /**
     * On a forced offline the TRTC room is left first, then the classroom is quit. On success the
     * app returns to TICIndexActivity. On error only a toast is shown and this screen stays open.
     */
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

                Intent intent = new Intent(TICHomeMainActivity.this, TICIndexActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                postToast("onForceOffline##quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
            }
        });
    }

    @Override
    public void onTICClassroomDestroy() {

    }


    /**
     * onMemberEnter returns the view to render into, or null. Remote video starts only when a view
     * is returned. When video becomes unavailable the remote view is stopped and the teacher view
     * is hidden.
     */
    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        if (available) {
            TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId);
            if (renderView != null) {
                mTrtcCloud.startRemoteView(userId, renderView);
                mTrtcRootView2.setVisibility(View.VISIBLE);
            }
        } else {
            mTrtcCloud.stopRemoteView(userId);
            mTrtcRootView2.onMemberLeave(userId + "0");
            mTrtcRootView2.setVisibility(View.GONE);
        }
    }

    /**
     * Audio arriving also shows the member's view and the teacher panel, but does not start remote
     * video. Audio becoming unavailable is ignored.
     */
    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        if (available) {
            TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId);
            if (renderView != null) {
                renderView.setVisibility(View.VISIBLE);
                mTrtcRootView2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {

    }

    /**
     * Each joining user other than this student gets a view made visible and a short toast. The
     * student's own id is skipped.
     */
    @Override
    public void onTICMemberJoin(List<String> userList) {
        for (String userId : userList) {
            if (!userId.equals(mUserID)) {
                TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId);
                if (renderView != null) {
                    renderView.setVisibility(View.VISIBLE);
                }
                postToast(userId + " join.", false);
            }
        }
    }

    @Override
    public void onTICMemberQuit(List<String> userList) {

    }

    /**
     * Static and holding only a WeakReference, so the board controller's hold on this callback
     * does not keep a destroyed activity alive. Each handler that touches the activity first
     * checks that it still exists.
     */
    private static class MyBoardCallback implements TEduBoardController.TEduBoardCallback {
        WeakReference<TICHomeMainActivity> mActivityRef;

        MyBoardCallback(TICHomeMainActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        /**
         * The board view is attached only once the board has initialised. Before that,
         * getBoardRenderView is not read.
         */
        @Override
        public void onTEBInit() {
            TICHomeMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.addBoardView();
            }
        }

        @Override
        public void onTEBAddBoard(List<String> boardIds, String fileId) {
            TXLog.i(TAG, "onTEBAddBoard:" + fileId);
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardIds, String fileId) {

        }

        @Override
        public void onTEBGotoBoard(String boardId, String fileId) {

        }

        @Override
        public void onTEBGotoStep(int currentStep, int totalStep) {

        }

        /**
         * Stores the latest undo status on the activity.
         */
        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            TICHomeMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanUndo = canUndo;
            }
        }

        /**
         * Stores the latest redo status on the activity.
         */
        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {
            TICHomeMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanRedo = canRedo;
            }
        }


        @Override
        public void onTEBImageStatusChanged(String boardId, String url, int status) {

        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {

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
        public void onTEBAddTranscodeFile(String fileId) {

        }

        @Override
        public void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg) {
            TXLog.i(TAG, "onTEBFileUploadStatus:" + path + " status:" + status);
        }

        @Override
        public void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent) {
            TXLog.i(TAG, "onTEBFileUploadProgress:" + path + " percent:" + percent);
        }

        @Override
        public void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardController.TEduBoardTranscodeFileResult result) {

        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String boardId, String url, int status) {
            TXLog.i(TAG, "onTEBBackgroundH5StatusChanged:" + boardId + " url:" + boardId + " status:" + status);
        }

        @Override
        public void onTEBSyncData(String data) {

        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {

        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            // Forwards to the activity, which sets mHistroyDataSyncCompleted and shows a toast.
            TICHomeMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.onTEBHistroyDataSyncCompleted();
            }
        }

        @Override
        public void onTEBSwitchFile(String fileId) {

        }

        @Override
        public void onTEBDeleteFile(String fileId) {

        }

        @Override
        public void onTEBError(int code, String msg) {

        }

        @Override
        public void onTEBWarning(int code, String msg) {

        }
    }

    /**
     * Creates an empty timestamp-named .jpg at the root of external storage and hands the camera
     * app a Uri to write into. A failed createNewFile is only logged, and the capture still
     * starts.
     */
    private void takePhoto() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String pic_path = str + ".jpg";
        String path_base = Environment.getExternalStorageDirectory().getAbsolutePath();
        appDir = new File(path_base, pic_path);
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        try {
            appDir.createNewFile();//创建一个文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            headImgUri = FileProvider.getUriForFile(this, "com.qm.jlhlwxx.JLHLWXXApp.fileprovider", appDir);
        } else {
            headImgUri = Uri.fromFile(appDir);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headImgUri);
        //对目标应用临时授权该Uri所代表的文件
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);//启动相机程序
    }

    /**
     * Picks an image from the gallery. appDir is set here only as the output file for the later
     * crop step. The picked image's own Uri comes back in the result data.
     */
    private void getPhoto() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String pic_path = str + ".jpg";
        String path_base = Environment.getExternalStorageDirectory().getAbsolutePath();
        appDir = new File(path_base, pic_path);
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GET_PHOTO);
    }

    //裁剪图片
    private void crop(Uri uri) {
        // Asks a crop activity for a scaled 400x300 JPEG. With return-data true the bitmap comes
        // back in the result's "data" extra, which the CROP_PHOTO branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("circleCrop", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(appDir));
        //对目标应用临时授权该Uri所代表的文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_PHOTO);
    }

    //处理拍照、相册选择和裁剪的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The photo flow is chained by request code: TAKE_PHOTO or GET_PHOTO leads to crop, and
        // CROP_PHOTO leads to upload. Any result other than RESULT_OK ends the chain at that step.
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Uses the stored capture Uri, because the camera writes to EXTRA_OUTPUT and
                    // returns no data Uri.
                    crop(headImgUri);//裁剪图片
                }
                break;

            case GET_PHOTO:
                if (resultCode == RESULT_OK) {
                    crop(data.getData());
                }
                break;

            case CROP_PHOTO:
                // A cancelled crop ends the flow, as a cancelled capture or pick does.
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // Read from the extra that return-data true asked for. If the crop app
                    // returned no bitmap, the code below throws and the catch only logs it.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    File file = getFile(bitmap);
                    OkHttpClient client = new OkHttpClient();
                    // The multipart form carries the courseCode from the intent and the JPEG
                    // written by getFile.
                    MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("courseCode", courseCode)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                            .build();
                    Request request = new Request.Builder()
                            .url("https://api.liveclass.example/api/live/student/pazzle")
                            .post(requestBody)
                            .addHeader("token", token)
                            .build();
                    // The upload is asynchronous. onResponse runs on an OkHttp worker thread, and
                    // a failed upload is told to the student.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showUploadResult("上传失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-success status shows the failure message, and the body is
                            // logged in either case. This callback runs on an OkHttp worker
                            // thread.
                            if (!response.isSuccessful()) {
                                showUploadResult("上传失败");
                            }
                            Log.e("upload image", "上传成功:" + response.body().string());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Compresses the bitmap to JPEG at quality 50 in memory, then copies it through a 100 KB
     * buffer into a fixed temp.jpg at the storage root. A 250,000-byte image is written as 102400
     * + 102400 + 45200 bytes. Each call overwrites the same file, and the file is returned even if
     * writing failed.
     */
    public File getFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        String imgPath = Environment.getExternalStorageDirectory() + "/" + "temp.jpg";
        File file = new File(imgPath);

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            byte[] buffer = new byte[1024 * 100];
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

    /**
     * Returns null when the Uri cannot be opened. decodeStream also yields null for data that is
     * not an image.
     */
    private Bitmap decodeUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Requests, in a single batch, only those entries of permissions that are not yet granted. If
     * all are granted, no request is made.
     */
    private void checkPermission() {
        mPermissionList.clear();   //清空已经允许的没有通过的权限

        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);  //添加还未授予的权限到mPermissionList中
            }
        }

        //申请权限
        if (!mPermissionList.isEmpty()) {  //有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
        }
    }

    /**
     * Results for PERMISSION_REQUEST are accepted without further action, so a denied camera or
     * microphone leaves the matching capture calls to fail within the TRTC layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void shareClassroom() {
        //获取分享内容
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "文字分享");
        intent.setType("image/*");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        if (infos.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), "没有可以分享的应用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        List<Intent> intentList = new ArrayList<>();
        for (ResolveInfo info : infos) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo.packageName.contains("com.tencent.mm") || activityInfo.packageName.contains("com.tencent.mobileqq")) {
                if (!info.loadLabel(pm).toString().contains("QQ收藏")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "HAHAHHAHA");
                    shareIntent.setType("image/*");
                    LabeledIntent intentTarget = new LabeledIntent(shareIntent, activityInfo.packageName, info.loadLabel(pm), info.icon);
                    intentList.add(intentTarget);
                }
            }
        }
        if (intentList.size() <= 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "没有可以分享的应用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The last match becomes the chooser's main target and the rest are added as initial
        // intents. With three matches, the third is the target and the first two are listed beside
        // it.
        Intent chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "选择分享");
        if (chooserIntent == null) {
            return;
        }

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        startActivity(chooserIntent);
    }


    /**
     * Before Android M, permissions are granted at install time, so there is nothing to request.
     * Otherwise the missing ones are asked for in a single call.
     */
    protected void checkCameraAndMicPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        List<String> permissions = new ArrayList<>();
        if (!checkPermissionAudioRecorder()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!checkPermissionCamera()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!checkPermissionStorage()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() < 1) return;
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_REQUEST);

    }

    /**
     * These three helpers each return true only when the one named permission is currently
     * granted.
     */
    private boolean checkPermissionAudioRecorder() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkPermissionCamera() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkPermissionStorage() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain IM and text messages are ignored, and teacher commands arrive as group custom messages
     * instead.
     */
    @Override
    public void onTICRecvMessage(TIMMessage msg) {

    }

    @Override
    public void onTICRecvTextMessage(String senderId, String text) {

    }

    /**
     * Sends raw bytes to one user through the TIC manager. Both callback outcomes are ignored.
     */
    private void sendCustomMessage(String teacherId, byte[] content) {
        mTicManager.sendCustomMessage(teacherId, content, new TICManager.TICCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }

            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    @Override
    public void onTICRecvGroupTextMessage(String senderId, String text) {

    }

    @Override
    public void onTICRecvCustomMessage(String senderId, byte[] data) {

    }

    @Override
    public void onTICSendOfflineRecordInfo(int code, String desc) {

    }

    /**
     * The default form of the group notice does not quit the classroom after sending.
     */
    private void sendGroupCustomMessage(final String action, final String sender, final String info) {
        sendGroupCustomMessage(action, sender, info, false);
    }

    /**
     * Sends {"action", "sender", "info"} as JSON to the classroom group, with info prefixed by the
     * stored nickname. With no stored nickname, info is sent unchanged.
     */
    private void sendGroupCustomMessage(final String action, final String sender, final String info, final boolean isQuitClass) {
        Map<String, String> m = new HashMap<>();
        m.put("action", action);
        sharedPreferences = getSharedPreferences("nickCode", Context.MODE_PRIVATE);
        m.put("sender", sender);
        m.put("info", sharedPreferences.getString("nickName", "") + info);
        String txt = JSON.toJSONString(m);
        System.out.println(txt);
        final byte[] msg = txt.getBytes();
        mTicManager.sendGroupCustomMessage(msg, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                postToast("[我]: " + new String(msg));
                // The quit runs only after the notice is delivered and only if this screen has not
                // quit yet. If the send fails, the screen stays open.
                if (isQuitClass && !isQuit) {
                    quitClass();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Acts only on messages from teacherId. Messages that are not JSON are dropped. The action
     * field selects the step: classOver quits, question opens a panel, cameraFull and cameraBack
     * resize the teacher's video, and questionOver closes every panel.
     */
    @Override
    public void onTICRecvGroupCustomMessage(String senderId, byte[] data) {
        if (senderId == null || !senderId.equals(teacherId)) {
            return;
        }
        JSONObject js;
        try {
            js = JSON.parseObject(new String(data));
        } catch (JSONException e) {
            // Not JSON: nothing to act on.
            return;
        }
        if (js.getString("action").equals("classOver")) {
            quitClass();
        } else if (js.getString("action").equals("question")) {
            // Type "1" opens danxuanze, "2" opens askxuanze, "3" opens askpanduan and "4" opens
            // askshuzi. For example, {"action":"question","type":"2","code":"Q1"} shows the
            // multi-choice panel and makes "Q1" the code sent with the next answer. Other types
            // change nothing.
            if (js.getString("type").equals("1")) {
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.VISIBLE);
                askshuzi.setVisibility(View.GONE);
                questionCode = js.getString("code");
            } else if (js.getString("type").equals("2")) {
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.VISIBLE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode = js.getString("code");
            } else if (js.getString("type").equals("3")) {
                askpanduan.setVisibility(View.VISIBLE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode = js.getString("code");
            } else if (js.getString("type").equals("4")) {
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.VISIBLE);
                questionCode = js.getString("code");
            }
        } else if (js.getString("action").equals("cameraFull")) {
            // The local preview is hidden while the teacher's video fills the screen, and shown
            // again by cameraBack.
            cameraFull();
            mTrtcRootView1.setVisibility(View.GONE);
        } else if (js.getString("action").equals("cameraBack")) {
            mTrtcRootView1.setVisibility(View.VISIBLE);
            cameraBack();
        } else if (js.getString("action").equals("questionOver")) {
            askpanduan.setVisibility(View.GONE);
            askxuanze.setVisibility(View.GONE);
            danxuanze.setVisibility(View.GONE);
            askshuzi.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes both the aside panel and the teacher view to the full screen in pixels, hides the
     * bottom bar, and then switches the teacher view to its full-screen mode.
     */
    public void cameraFull() {
        RelativeLayout.LayoutParams asideParams = new RelativeLayout.LayoutParams(getScreenWidth(this), getScreenHeight(this));
        aside.setLayoutParams(asideParams);
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(getScreenWidth(this), getScreenHeight(this));
        mTrtcRootView2.setLayoutParams(videoParams);
        bav.setVisibility(View.GONE);
        mTrtcRootView2.changeQuanping();
    }

    /**
     * Restores the aside panel to 120 x 140 dp with a 30 dp top margin. The bottom bar hidden by
     * cameraFull is not shown again here.
     */
    public void cameraBack() {
        RelativeLayout.LayoutParams asideParams = new RelativeLayout.LayoutParams(dip2px(120), dip2px(140));
        asideParams.setMargins(0, dip2px(30), 0, 0);
        aside.setLayoutParams(asideParams);
        // The teacher view is 120 x 70 dp.
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(dip2px(120), dip2px(70));
        mTrtcRootView2.setLayoutParams(videoParams);
        mTrtcRootView2.changeNormal();
    }

    //dp转px
    private int dip2px(float dpValue) {
        // Converts dp to px, rounding to nearest. At density 2.75, 70 dp gives 192.5 + 0.5 = 193
        // px.
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //获取屏幕的宽
    private int getScreenWidth(Context context) {
        // A null context gives 0, but every call here passes this activity.
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //获取屏幕的高
    private int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The positive button only dismisses the dialog. The negative button sends the exit notice,
     * and quitClass runs once that notice succeeds.
     */
    protected void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要退出直播间吗？");

        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendGroupCustomMessage("msg", "系统", "退出教室", true);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton returns the buttons only after show() has created the dialog, so the text
        // colors are set afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It opens the same confirmation dialog as the back
        // button in the layout.
        showQuitDialog();
    }
}

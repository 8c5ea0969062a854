/*
 * Runs the student side of a live classroom: onCreate reads the session values from the launching
 * Intent, wires every button to onClick, joins the classroom with a read-only whiteboard, starts
 * with camera and microphone off, and begins a 3-second heartbeat to the teacher. Group custom
 * messages carry JSON with an "action" key that drives the screen: "question" shows one of four
 * answer panels and stores the question code, "questionOver" hides them, and "classOver" leaves.
 * Each answer panel's submit button posts the answer over HTTP on a worker thread and then resets
 * that panel. A photo flow chains camera or gallery, then crop, then an upload in
 * onActivityResult. Leaving always funnels through quitClass, with isQuit deciding whether the
 * login is dropped too.
 */
package com.qm.jlhlwxx.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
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
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One object serves three roles: the click handler for every wired view, the IM message listener
 * and the audio/video event listener; the two listeners are added at the end of onCreate and
 * removed in onDestroy.
 */
public class TICClassMainActivity_2 extends BaseActvity
        implements View.OnClickListener, TICManager.TICMessageListener, TICManager.TICEventListener {
    /**
     * Static so that the static nested MyBoardCallback can use it in its TXLog calls.
     */
    private final static String TAG = TICClassMainActivity_2.class.getSimpleName();

    TextView dord, numText;
    /**
     * Answer panels, one per question type: danxuanze for type "1" (single choice A-D), askxuanze
     * for "2" (multiple choice A-F), askpanduan for "3" (true/false) and askshuzi for "4" (typed
     * number); a question message makes exactly one of them visible.
     */
    ScrollView askpanduan, askxuanze, danxuanze, askshuzi;
    Button btn_fangda, danxuan, duoxuan, dui, cuo, tijiao, jushou, btnnum,
            optionAButton, optionBButton, optionCButton, optionDButton, optionEButton, optionFButton,
            singleChoiceAButton, singleChoiceBButton, singleChoiceCButton, singleChoiceDButton,
            numberKey0Button, numberKey1Button, numberKey2Button, numberKey3Button, numberKey4Button,
            numberKey5Button, numberKey6Button, numberKey7Button, numberKey8Button, numberKey9Button,
            decimalPointButton, backspaceButton;
    /**
     * Request code used only by checkPermission; it shares the value 1 with TAKE_PHOTO, but
     * permission results and activity results arrive in different callbacks, so the two never
     * meet.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * The chat log area and the input row are made visible again after each answer submission.
     */
    ScrollView chatcontent;
    EditText etMessageInput;
    LinearLayout chatbtn;

    /**
     * baiban and mBoardContainer resolve to the same container id; mBoardContainer stays null
     * until addBoardView runs from the board's init callback, which is why removeBoardView checks
     * it.
     */
    RelativeLayout baiban;
    RelativeLayout mBoardContainer;
    /**
     * Fetched in onCreate before joinClass, because addBoardView and removeBoardView read its
     * render view.
     */
    TEduBoardController mBoard;
    MyBoardCallback mBoardCallback;

    /**
     * Stays null when the TIC manager returns no TRTC instance; initTrtc, unInitTrtc,
     * enableAudioCapture and startLocalVideo all check for that before using it.
     */
    TRTCCloud mTrtcCloud;
    /**
     * mTrtcRootView1 shows the local camera preview; mTrtcRootView2 shows the teacher's remote
     * stream and is hidden until that stream arrives.
     */
    TICVideoRootView mTrtcRootView1;
    TICVideoRootView mTrtcRootView2;
    /**
     * Passed to startLocalPreview to pick the front camera.
     */
    boolean mEnableFrontCamera = true;

    /**
     * Written by the board callback whenever the board reports a change in redo or undo
     * availability.
     */
    boolean mCanRedo = false;
    boolean mCanUndo = false;

    boolean isVideoHidden = false;
    /**
     * Once true, quitClass skips the logout and sendGroupCustomMessage no longer calls quitClass;
     * both quitClass and interact set it.
     */
    boolean isQuit = false;

    LinearLayout nav;
    LinearLayout aside;

    /**
     * Reloaded from the "nickCode" preferences file before each read; the nickname is stored under
     * "nickName" with "" as the default.
     */
    private SharedPreferences sharedPreferences;

    /*拍照与照片*/
    private Button takePhoto;
    private Button getPhoto;
    private Button takeShare;
    /**
     * Request codes for startActivityForResult; the photo path runs TAKE_PHOTO or GET_PHOTO, then
     * CROP_PHOTO.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    public static final int GET_PHOTO = 3;
    private int whrite_type = 0;
    /**
     * Where the camera writes its picture; on Android N and later it is a FileProvider content
     * Uri, and crop reads it after a TAKE_PHOTO result.
     */
    private Uri headImgUri;
    /**
     * Holds the target .jpg file set by takePhoto or getPhoto, not a directory; crop passes it as
     * the crop output file.
     */
    private File appDir = null;
    /**
     * Text typed on the number pad; keys append characters as typed, so the answer is sent exactly
     * as shown in numText.
     */
    String numResult = "";

    /**
     * 0/1 toggles for multiple-choice options A-F, kept in step with slots 0-5 of ddxz.
     */
    int state_a = 0, state_b = 0, state_c = 0, state_d = 0, state_e = 0, state_f = 0;
    /**
     * Single-choice flags; after any tap at most one of them is 1, and dxz holds the matching
     * letter or "".
     */
    int state_aa = 0, state_bb = 0, state_cc = 0, state_dd = 0;
    /**
     * True/false flags; tapping one clears the other, so at most one is 1 when tijiao runs.
     */
    int state_dui=0,state_cuo=0;

    /**
     * Set once the whiteboard reports that its history data has finished syncing.
     */
    boolean mHistroyDataSyncCompleted = false;

    /**
     * 0 = hand down, 1 = hand up; each tap on jushou flips it and sends the matching action.
     */
    int state_jushou = 0;
    boolean isBarsHidden = false;
    /**
     * Runtime permissions asked for in onCreate; mPermissionList is cleared and refilled with the
     * ones not yet granted on each check.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();

    /**
     * The Timer runs the heartbeat on its own background thread; it is cancelled in onDestroy, and
     * a cancelled Timer cannot be scheduled again.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Sends {"action":"heart"} as a one-to-one custom message to teacherId on every tick.
            Map<String,String> data = new HashMap<>();
            data.put("action","heart");
            String msg = JSON.toJSONString(data);
            System.out.println(msg);
            byte[] info = msg.getBytes();
            sendCustomMessage(teacherId,info);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags go on before setContentView so the first layout is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the classroom show over the lock screen, turn the screen on and keep it from
        // sleeping during class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        setContentView(R.layout.liveroom_layout_ln1);
        // Asks for the missing permissions without waiting for the answer; setup goes on whether
        // or not they are granted.
        checkPermission();

        baiban = (RelativeLayout) findViewById(R.id.board_view_container);
        baiban.setOnClickListener(this); //白板点击事件

        nav = (LinearLayout) findViewById(R.id.nav);
        nav.setVisibility(View.VISIBLE);
        aside = (LinearLayout) findViewById(R.id.aside);
        aside.setVisibility(View.GONE);

        // The session values must be read before initTrtc, which tags the two video views with
        // mUserID and teacherId; a missing roomId becomes 0.
        mUserID = getIntent().getStringExtra("userId");
        mUserSig = getIntent().getStringExtra("userSig");
        teacherId = getIntent().getStringExtra("teacherId");
        mRoomId = getIntent().getIntExtra("roomId", 0);
        token = getIntent().getStringExtra("token");
        planCode = getIntent().getStringExtra("planCode");
        courseCode = getIntent().getStringExtra("courseCode");

        takePhoto = (Button) findViewById(R.id.take_photo);
        getPhoto = (Button) findViewById(R.id.get_photo);
        takePhoto.setOnClickListener(this);
        getPhoto.setOnClickListener(this);

        //拍照分享按钮
        takeShare = (Button) findViewById(R.id.take_share);
        takeShare.setOnClickListener(this);

        //聊天窗口
        chatcontent = (ScrollView) findViewById(R.id.chatcontent);
        chatbtn = (LinearLayout) findViewById(R.id.ll_message_input);
        askpanduan = (ScrollView) findViewById(R.id.askpanduan);
        dord = (TextView) findViewById(R.id.dord);
        askxuanze = (ScrollView) findViewById(R.id.askxuanze);
        danxuanze = (ScrollView) findViewById(R.id.danxuanze);
        askshuzi = (ScrollView) findViewById(R.id.askshuzi);

        // All answer panels start hidden; only a "question" group message shows one.
        askpanduan.setVisibility(View.GONE);
        askxuanze.setVisibility(View.GONE);
        danxuanze.setVisibility(View.GONE);
        askshuzi.setVisibility(View.GONE);

        btn_fangda = (Button) findViewById(R.id.fangda);
        btn_fangda.setOnClickListener(this);

        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);

        //数字 1-0键盘
        numberKey1Button = (Button) findViewById(R.id.a1);
        numberKey1Button.setOnClickListener(this);
        numberKey2Button = (Button) findViewById(R.id.a2);
        numberKey2Button.setOnClickListener(this);
        numberKey3Button = (Button) findViewById(R.id.a3);
        numberKey3Button.setOnClickListener(this);
        numberKey4Button = (Button) findViewById(R.id.a4);
        numberKey4Button.setOnClickListener(this);
        numberKey5Button = (Button) findViewById(R.id.a5);
        numberKey5Button.setOnClickListener(this);
        numberKey6Button = (Button) findViewById(R.id.a6);
        numberKey6Button.setOnClickListener(this);
        numberKey7Button = (Button) findViewById(R.id.a7);
        numberKey7Button.setOnClickListener(this);
        numberKey8Button = (Button) findViewById(R.id.a8);
        numberKey8Button.setOnClickListener(this);
        numberKey9Button = (Button) findViewById(R.id.a9);
        numberKey9Button.setOnClickListener(this);
        numberKey0Button = (Button) findViewById(R.id.a10);
        numberKey0Button.setOnClickListener(this);
        decimalPointButton = (Button) findViewById(R.id.a11);
        decimalPointButton.setOnClickListener(this);
        backspaceButton = (Button) findViewById(R.id.a12);
        backspaceButton.setOnClickListener(this);
        numText = (TextView) findViewById(R.id.numText);

        btnnum = (Button) findViewById(R.id.btnnum);
        btnnum.setOnClickListener(this);

        //多选ABCDEF
        optionAButton = (Button) findViewById(R.id.a);
        optionAButton.setOnClickListener(this);
        optionBButton = (Button) findViewById(R.id.b);
        optionBButton.setOnClickListener(this);
        optionCButton = (Button) findViewById(R.id.c);
        optionCButton.setOnClickListener(this);
        optionDButton = (Button) findViewById(R.id.d);
        optionDButton.setOnClickListener(this);
        optionEButton = (Button) findViewById(R.id.e);
        optionEButton.setOnClickListener(this);
        optionFButton = (Button) findViewById(R.id.f);
        optionFButton.setOnClickListener(this);
        duoxuan = (Button) findViewById(R.id.duoxuan);
        duoxuan.setOnClickListener(this);

        //单选ABCD
        singleChoiceAButton = (Button) findViewById(R.id.aa);
        singleChoiceAButton.setOnClickListener(this);
        singleChoiceBButton = (Button) findViewById(R.id.bb);
        singleChoiceBButton.setOnClickListener(this);
        singleChoiceCButton = (Button) findViewById(R.id.cc);
        singleChoiceCButton.setOnClickListener(this);
        singleChoiceDButton = (Button) findViewById(R.id.dd);
        singleChoiceDButton.setOnClickListener(this);
        danxuan = (Button) findViewById(R.id.danxuan);
        danxuan.setOnClickListener(this);

        //对错题
        dui = (Button) findViewById(R.id.dui);
        dui.setOnClickListener(this);
        cuo = (Button) findViewById(R.id.cuo);
        cuo.setOnClickListener(this);

        //举手
        jushou = (Button) findViewById(R.id.jushou);
        jushou.setOnClickListener(this);


        mBoard = mTicManager.getBoardController(); // 获取展示白板的控制器

        // initTrtc must come before enableAudioCapture and startLocalVideo, which use mTrtcCloud
        // and mTrtcRootView1.
        initTrtc();//初始化音视频
        initView();//初始化视图
        // Starts the asynchronous join; the board view is attached later, from
        // MyBoardCallback.onTEBInit.
        joinClass();
        enableAudioCapture(false);// 设置麦克风开关,初始关闭 ,参数为 true 开启，参数为 false 关闭
        startLocalVideo(false);// 初始化摄像头,初始关闭 ,参数为 true 开启，参数为 false 关闭
        mTicManager.addIMMessageListener(this);//添加消息回调
        mTicManager.addEventListener(this);//添加音视频回调
        // First heartbeat fires at once (delay 0), then every 3000 ms.
        timer.schedule(task,0,3000); //开启定时器 发送心跳


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        unInitTrtc();
        mTicManager.removeIMMessageListener(this);
        mTicManager.removeEventListener(this);
        removeBoardView();
        sendGroupCustomMessage("msg", "系统", "退出教室", true);
    }


    // 记录白板历史数据已同步完成
    private void onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duoxuan:
                // Empty-selection check uses the six state flags; any one set to 1 lets the answer
                // go.
                if (state_a == 0 && state_b == 0 && state_c == 0 && state_d == 0 && state_e == 0 && state_f == 0) {
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    toast.getView().setBackgroundColor(Color.GRAY);
                    toast.show();
                } else {
                    // 先取出答案，再清空选项，留给下一题
                    final String[] letters = ddxz;
                    ddxz = new String[ddxz.length];
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The call runs on a new thread because execute() blocks, and Android
                            // refuses network access on the main thread.
                            OkHttpClient client = new OkHttpClient();
                            StringBuffer sb = new StringBuffer();
                            for (String s : letters) {
                                if (s != null)
                                    sb.append(s);
                            }

                            FormBody requestBody = new FormBody.Builder()
                                    .add("studentAnswer", sb.toString())
                                    .add("questionCode", questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token", token)
                                    .post(requestBody)
                                    .build();
                            Call call = client.newCall(request);
                            try {
                                // The response is closed straight away without checking its
                                // status; only an IOException leads to the failure message.
                                call.execute().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // postToast hops to the UI thread itself, so it can be called from
                                // this worker thread.
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                    // Resetting flags and backgrounds right after start() does not affect the
                    // request, which only uses the letters snapshot.
                    state_a = 0;
                    state_b = 0;
                    state_c = 0;
                    state_d = 0;
                    state_e = 0;
                    state_f = 0;
                    optionAButton.setBackgroundResource(R.drawable.circle_normal);
                    optionBButton.setBackgroundResource(R.drawable.circle_normal);
                    optionCButton.setBackgroundResource(R.drawable.circle_normal);
                    optionDButton.setBackgroundResource(R.drawable.circle_normal);
                    optionEButton.setBackgroundResource(R.drawable.circle_normal);
                    optionFButton.setBackgroundResource(R.drawable.circle_normal);
                    askxuanze.setVisibility(View.GONE);
                    chatcontent.setVisibility(View.VISIBLE);
                    chatbtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.a:
                // Each option toggles its flag, its background and its ddxz slot (A is 0 through F
                // is 5), so tapping twice removes the letter again.
                if (state_a == 0) {
                    state_a = 1;
                    optionAButton.setBackgroundResource(R.drawable.circle_active);
                    ddxz[0] = "A";
                } else {
                    state_a = 0;
                    optionAButton.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[0] = null;
                }
                break;
            case R.id.b:
                if (state_b == 0) {
                    state_b = 1;
                    optionBButton.setBackgroundResource(R.drawable.circle_active);
                    ddxz[1] = "B";
                } else {
                    state_b = 0;
                    optionBButton.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[1] = null;
                }
                break;
            case R.id.c:
                if (state_c == 0) {
                    state_c = 1;
                    optionCButton.setBackgroundResource(R.drawable.circle_active);
                    ddxz[2] = "C";
                } else {
                    state_c = 0;
                    optionCButton.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[2] = null;
                }
                break;
            case R.id.d:
                if (state_d == 0) {
                    state_d = 1;
                    optionDButton.setBackgroundResource(R.drawable.circle_active);
                    ddxz[3] = "D";
                } else {
                    state_d = 0;
                    optionDButton.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[3] = null;
                }
                break;
            case R.id.e:
                if (state_e == 0) {
                    state_e = 1;
                    optionEButton.setBackgroundResource(R.drawable.circle_active);
                    ddxz[4] = "E";
                } else {
                    state_e = 0;
                    optionEButton.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[4] = null;
                }
                break;
            case R.id.f:
                if (state_f == 0) {
                    state_f = 1;
                    optionFButton.setBackgroundResource(R.drawable.circle_active);
                    ddxz[5] = "F";
                } else {
                    state_f = 0;
                    optionFButton.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[5] = null;
                }
                break;
            case R.id.aa:
                // Choosing an option clears the other three flags and backgrounds; tapping the
                // chosen option again deselects it and sets dxz to "".
                if (state_aa == 0) {
                    dxz = "A";
                    state_aa = 1;
                    state_bb = 0;
                    state_cc = 0;
                    state_dd = 0;
                    singleChoiceAButton.setBackgroundResource(R.drawable.circle_active);
                    singleChoiceBButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceCButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceDButton.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_aa = 0;
                    singleChoiceAButton.setBackgroundResource(R.drawable.circle_normal);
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
                    singleChoiceAButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceBButton.setBackgroundResource(R.drawable.circle_active);
                    singleChoiceCButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceDButton.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_bb = 0;
                    singleChoiceBButton.setBackgroundResource(R.drawable.circle_normal);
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
                    singleChoiceAButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceBButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceCButton.setBackgroundResource(R.drawable.circle_active);
                    singleChoiceDButton.setBackgroundResource(R.drawable.circle_normal);
                } else {
                    state_cc = 0;
                    singleChoiceCButton.setBackgroundResource(R.drawable.circle_normal);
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
                    singleChoiceAButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceBButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceCButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceDButton.setBackgroundResource(R.drawable.circle_active);
                } else {
                    state_dd = 0;
                    singleChoiceDButton.setBackgroundResource(R.drawable.circle_normal);
                    dxz = "";
                }
                break;
            case R.id.danxuan:
                // Same empty check as the multiple-choice submit, but over the four single-choice
                // flags.
                if (state_aa == 0 && state_bb == 0 && state_cc == 0 && state_dd == 0) {
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    toast.getView().setBackgroundColor(Color.GRAY);
                    toast.show();
                } else {
                    // 先取出答案，再清空，留给下一题
                    final String letter = dxz;
                    dxz = "";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            FormBody requestBody = new FormBody.Builder()
                                    .add("studentAnswer", letter)
                                    .add("questionCode", questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token", token)
                                    .post(requestBody)
                                    .build();
                            Call call = client.newCall(request);
                            try {
                                call.execute().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                    danxuanze.setVisibility(View.GONE);
                    state_aa = 0;
                    state_bb = 0;
                    state_cc = 0;
                    state_dd = 0;
                    singleChoiceAButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceBButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceCButton.setBackgroundResource(R.drawable.circle_normal);
                    singleChoiceDButton.setBackgroundResource(R.drawable.circle_normal);
                    chatcontent.setVisibility(View.VISIBLE);
                    chatbtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.a1:
                // Digit, "0" and "." keys append to numResult; tapping 1, ., 5 shows "1.5", and
                // one backspace leaves "1.".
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
            case R.id.a11:
                numResult = numResult + ".";
                numText.setText(numResult);
                break;
            case R.id.a12:
                // The length check keeps backspace on an empty answer from calling substring(0,
                // -1), which would throw.
                if (numResult.length() > 0) {
                    numResult = numResult.substring(0, numResult.length() - 1);
                    numText.setText(numResult);
                }
                break;
            case R.id.btnnum:
                if (numResult.isEmpty()) {
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    toast.getView().setBackgroundColor(Color.GRAY);
                    toast.show();
                } else {
                    // 线程开始前先取出答案，下面会清空 numResult
                    final String numAnswer = numResult;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            FormBody requestBody = new FormBody.Builder()
                                    .add("studentAnswer", numAnswer)
                                    .add("questionCode", questionCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://api.liveclass.example/api/live/question/answer")
                                    .addHeader("token", token)
                                    .post(requestBody)
                                    .build();
                            Call call = client.newCall(request);
                            try {
                                call.execute().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                postToast("答案提交失败", true);
                            }
                        }
                    }).start();
                    numResult = "";
                    numText.setText("");
                    askshuzi.setVisibility(View.GONE);
                    chatcontent.setVisibility(View.VISIBLE);
                    chatbtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tijiao:
                // Sends "1" when the true button is chosen; after the empty check the only other
                // case is false, which sends "0".
                if (state_dui == 0&&state_cuo==0) {
                    Toast toast = Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_SHORT);
                    toast.getView().setBackgroundColor(Color.GRAY);
                    toast.show();
                } else {
                    if(state_dui==1){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                FormBody requestBody = new FormBody.Builder()
                                        .add("studentAnswer", "1")
                                        .add("questionCode", questionCode)
                                        .build();
                                Request request = new Request.Builder()
                                        .url("https://api.liveclass.example/api/live/question/answer")
                                        .addHeader("token", token)
                                        .post(requestBody)
                                        .build();
                                Call call = client.newCall(request);
                                try {
                                    call.execute().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    postToast("答案提交失败", true);
                                }
                            }
                        }).start();
                    }else{
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                FormBody requestBody = new FormBody.Builder()
                                        .add("studentAnswer", "0")
                                        .add("questionCode", questionCode)
                                        .build();
                                Request request = new Request.Builder()
                                        .url("https://api.liveclass.example/api/live/question/answer")
                                        .addHeader("token", token)
                                        .post(requestBody)
                                        .build();
                                Call call = client.newCall(request);
                                try {
                                    call.execute().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    postToast("答案提交失败", true);
                                }
                            }
                        }).start();
                    }
                    askpanduan.setVisibility(View.GONE);
                    chatcontent.setVisibility(View.VISIBLE);
                    chatbtn.setVisibility(View.VISIBLE);
                    state_cuo = 0;
                    state_dui = 0;
                    dui.setBackgroundResource(R.drawable.circle_normal);
                    cuo.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.dui:
                // True and false toggle as a pair: picking one clears the other, and tapping the
                // chosen one again deselects it.
                if(state_dui==0){
                    state_dui=1;
                    state_cuo=0;
                    dui.setBackgroundResource(R.drawable.circle_active);
                    cuo.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_dui=0;
                    dui.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.cuo:
                if(state_cuo==0){
                    state_cuo=1;
                    state_dui=0;
                    cuo.setBackgroundResource(R.drawable.circle_active);
                    dui.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_cuo=0;
                    cuo.setBackgroundResource(R.drawable.circle_normal);
                }
                break;
            case R.id.jushou:
                // The icon swap and the handsUp/handsDown custom message to teacherId stay in step
                // through state_jushou.
                if (state_jushou == 0) {
                    state_jushou = 1;
                    jushou.setBackgroundResource(R.mipmap.sp_jushou1);
                    Map<String,String> data = new HashMap<>();
                    data.put("action","handsUp");
                    String msg = JSON.toJSONString(data);
                    System.out.println(msg);
                    byte[] info = msg.getBytes();
                    sendCustomMessage(teacherId,info);
                } else {
                    state_jushou = 0;
                    jushou.setBackgroundResource(R.mipmap.sp_jushou);
                    Map<String,String> data = new HashMap<>();
                    data.put("action","handsDown");
                    String msg = JSON.toJSONString(data);
                    System.out.println(msg);
                    byte[] info = msg.getBytes();
                    sendCustomMessage(teacherId,info);
                }
                break;
            case R.id.fangda:
                interact();
                break;
            case R.id.btn_send:
                // Example: with nickname "stu1" and input "hi", the group message has sender
                // "stu1" and info "stu1hi", because sendGroupCustomMessage also puts the nickname
                // in front of info. The input is cleared even when it was empty.
                String input = ((EditText) findViewById(R.id.et_message_input)).getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    sharedPreferences = getSharedPreferences("nickCode", MODE_PRIVATE);
                    sendGroupCustomMessage("msg", sharedPreferences.getString("nickName", ""), input);
                }
                ((EditText) findViewById(R.id.et_message_input)).setText("");
                break;
            case R.id.tv_double_room_back_button:
                // The back button only opens the confirmation dialog; leaving happens from the
                // dialog.
                showQuitDialog();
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
            default:
                break;
        }
    }

    @Override
    public void onTICRecvTextMessage(String fromUserId, String text) {
        postToast(String.format("[%s]（C2C）说: %s", htmlText(fromUserId), htmlText(text)));
    }

    @Override
    public void onTICRecvCustomMessage(String fromUserId, byte[] data) {
        JSONObject json = JSON.parseObject(new String(data));
        if(json.getString("action").equals("stageUp")){ //上麦
            jushou.setBackgroundResource(R.mipmap.sp_jushou);
        }
    }

    @Override
    public void onTICRecvGroupTextMessage(String senderId, String text) {
        postToast(String.format("<font color='#8C9195'>%s说: %s </font>", htmlText(senderId), htmlText(text)));
    }

    @Override
    public void onTICRecvGroupCustomMessage(String senderId, byte[] data) {
        JSONObject json;
        try {
            json = JSON.parseObject(new String(data));
        } catch (JSONException e) {
            //不是JSON，不处理
            return;
        }
        System.out.println(json.toString());
        if (json.getString("action").equals("classOver")) {//课程结束
            quitClass();
        } else if (json.getString("action").equals("question")) {//答题
            // For question types "1" to "4", the matching panel is shown, the other three are
            // hidden, and "code" is kept in questionCode, which the submit handlers send as
            // "questionCode".
            if (json.getString("type").equals("1")) {
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.VISIBLE);
                askshuzi.setVisibility(View.GONE);
                questionCode = json.getString("code");
            } else if (json.getString("type").equals("2")) {
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.VISIBLE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode = json.getString("code");
            } else if (json.getString("type").equals("3")) {
                //判断题，学生选择对或错
                askpanduan.setVisibility(View.VISIBLE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode = json.getString("code");
            } else if (json.getString("type").equals("4")) {
                //进行回答题目，学生自己填写答案
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.VISIBLE);
                questionCode = json.getString("code");
            }
        } else if (json.getString("action").equals("msg")) {
            // Messages whose sender is the system-notice text are shown without a sender prefix;
            // all others show the sender in gray.
            if (json.getString("sender").equals("系统消息")) {//进课通知
                postToast(String.format("%s系统消息: %s </font>", "", htmlText(json.getString("info"))));
            } else {
                postToast(String.format("<font color='#8C9195'>%s%s: %s </font>", "", htmlText(json.getString("sender")), htmlText(json.getString("info"))));
            }
        } else if (json.getString("action").equals("questionOver")) {//答题结束
            // Ending the question hides all panels without sending anything.
            askpanduan.setVisibility(View.GONE);
            askxuanze.setVisibility(View.GONE);
            danxuanze.setVisibility(View.GONE);
            askshuzi.setVisibility(View.GONE);
        }
    }

    /**
     * Escapes HTML-special characters so received text cannot add markup when addLog renders it;
     * "<b>" becomes "&lt;b&gt;", and null passes through as null.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Sends a one-to-one custom payload and ignores both outcomes; used for the heartbeat and for
     * hand raising.
     */
    private void sendCustomMessage(String userId, byte[] data) {
        mTicManager.sendCustomMessage(userId, data,
                new TICManager.TICCallback() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
    }

    /**
     * Builds the board settings and joins the classroom whose id is mRoomId; MyBoardCallback then
     * receives the board events, including the init event that attaches the board view.
     */
    private void joinClass() {
        mBoardCallback = new MyBoardCallback(this); // 接收白板事件通知的回调
        TEduBoardController.TEduBoardInitParam tebInitParam = new TEduBoardController.TEduBoardInitParam();
        // Students get a view-only board; the 16:9 ratio, RGBA green brush and smoothing 0 are the
        // other settings passed at init.
        tebInitParam.drawEnable = false;// 禁止操作白板
        tebInitParam.ratio = "16:9"; // 设置白板的宽高比
        tebInitParam.brushColor = new TEduBoardController.TEduBoardColor(0, 255, 0, 255);
        tebInitParam.smoothLevel = 0f;
        TICClassroomOption classroomOption = new TICClassroomOption();
        classroomOption.classId = mRoomId;
        classroomOption.boardCallback = mBoardCallback;
        classroomOption.boardInitPara = tebInitParam;
        mTicManager.joinClassroom(classroomOption, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                // A successful join is announced to the group as an "entered the classroom"
                // notice.
                sendGroupCustomMessage("msg", "系统", "进入教室");
            }

            @Override
            public void onError(String module, final int errCode, final String errInfo) {
                // The join-failure text depends on the code: 10015 gets the "classroom does not
                // exist" wording, every other code the generic failure wording, both with room id,
                // code and message.
                if (errCode == 10015) {
                    postToast("课堂不存在:" + mRoomId + " err:" + errCode + " msg:" + errInfo);
                } else {
                    postToast("进入课堂失败:" + mRoomId + " err:" + errCode + " msg:" + errInfo);
                }
            }
        });
    }

    private void quitClass() {
        // 退出课程
        mTicManager.quitClassroom(false, new TICManager.TICCallback() {

            @Override
            public void onSuccess(Object data) {
                TICClassMainActivity_2.this.finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                TICClassMainActivity_2.this.finish();
            }
        });
        //退出登录
        if (!isQuit) {
            mTicManager.logout(new TICManager.TICCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Clears the login flag kept by TICIndexActivity.
                    TICIndexActivity.setLoginTxFlag(false);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        }
        //只退出一次：之后的退出消息不再调用本方法
        isQuit = true;
    }

    private void initView() {
        // Wires the back button and the send button, and makes the log view scrollable so addLog
        // can scroll it.
        findViewById(R.id.tv_double_room_back_button).setOnClickListener(this);
        tvLog = (TextView) findViewById(R.id.tv_log);
        etMessageInput = (EditText) findViewById(R.id.et_message_input);
        tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    private void initTrtc() {

        mTrtcCloud = mTicManager.getTRTCClound(); // 音视频底层sdk接口类
        if (mTrtcCloud != null) {
            mTrtcRootView1 = (TICVideoRootView) findViewById(R.id.trtc_root_view1); // 本地预览View
            mTrtcRootView1.setUserId(mUserID);
            mTrtcRootView1.getCloudVideoView().setOnClickListener(this);
            mTrtcRootView2 = (TICVideoRootView) findViewById(R.id.trtc_root_view2); // 远程播放的View
            mTrtcRootView2.setUserId(teacherId);
            mTrtcRootView2.getCloudVideoView().setOnClickListener(this);
            // The teacher view stays hidden until onTICUserVideoAvailable or a render view from a
            // join event shows it.
            mTrtcRootView2.setVisibility(View.GONE); //初始隐藏画面
        }
    }

    private void unInitTrtc() {
        // Stops the camera preview and the microphone; it does nothing when TRTC was never
        // available.
        if (null != mTrtcCloud) {
            mTrtcCloud.stopLocalPreview();//取消播放
            enableAudioCapture(false);
        }
    }

    /**
     * Starts or stops microphone capture; a missing TRTC instance makes it a no-op.
     */
    private void enableAudioCapture(boolean enable) {
        if (mTrtcCloud != null) {
            if (enable) {
                mTrtcCloud.startLocalAudio();// 开始采集音频
            } else {
                mTrtcCloud.stopLocalAudio();// 停止采集音频
            }
        }
    }

    void addBoardView() {
        // Runs from the board's init callback; the render view fills the container.
        mBoardContainer = (RelativeLayout) findViewById(R.id.board_view_container);
        View boardView = mBoard.getBoardRenderView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty click listener makes the render view clickable, so taps on the board stop
        // there.
        boardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        boardView.setBackgroundColor(getResources().getColor(R.color.bg));
        mBoardContainer.addView(boardView, layoutParams);

    }

    public void removeBoardView() {
        // Checks for null, since teardown can happen before the board ever reported init.
        if (mBoard != null) {
            View boardView = mBoard.getBoardRenderView();
            if (mBoardContainer != null && boardView != null) {
                mBoardContainer.removeView(boardView);
            }

        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only calls quitClass.
     */
    public void onQuitClsssroomClick(View view) {
        quitClass();
    }

    //拍照的相关代码
    private void takePhoto() {
        // The name has the form yyyyMMdd_HHmmss.jpg, so two photos taken in the same second map to
        // the same file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = format.format(new Date()) + ".jpg";
        appDir = new File(Environment.getExternalStorageDirectory(), filename);
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        try {
            appDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri，进行封装
            headImgUri = FileProvider.getUriForFile(this, "com.qm.jlhlwxx.JLHLWXXApp.fileprovider", appDir);
        } else {
            headImgUri = Uri.fromFile(appDir);
        }
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headImgUri);
        // Lets the camera app read the granted Uri; setFlags replaces any flags set before.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void getPhoto() {
        // appDir is prepared only so that crop has an output file; the gallery picker itself does
        // not use it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = format.format(new Date()) + ".jpg";
        appDir = new File(Environment.getExternalStorageDirectory(), filename);
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GET_PHOTO);
    }

    //裁切图片uri
    private void crop(Uri uri) {
        // Asks for a 400x300 JPEG crop; "return-data" true makes the result carry the bitmap in
        // the "data" extra, which the CROP_PHOTO branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("circleCrop", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        // The crop output is the appDir file chosen by takePhoto or getPhoto, so one of them must
        // have run first.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(appDir));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results move the flow forward: a camera or gallery result starts the crop, and a crop
        // result uploads the image.
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    //裁切图片
                    crop(headImgUri);
                }
                break;
            case CROP_PHOTO:
                //取消裁剪则不上传
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // The cropped bitmap is written by getFile to a fixed temp file, then sent as
                    // multipart form data together with courseCode and the token header.
                    Bitmap bmp = data.getParcelableExtra("data");   //获取intent中存储的bundle对应的bitmap
                    File file = getFile(bmp);
                    OkHttpClient client = new OkHttpClient();
                    MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("courseCode", courseCode)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                            .build();
                    Request request = new Request.Builder().url("https://api.liveclass.example/api/live/student/pazzle").post(multipartBody).addHeader("token", token).build();
                    // enqueue runs the request on OkHttp's own threads, so nothing blocks here,
                    // and both callbacks run off the UI thread.
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showUploadResult("上传失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            //服务器应答后才提示结果
                            showUploadResult(response.isSuccessful() ? "上传成功" : "上传失败");
                            // The body is read once here for logging; this line runs after the
                            // success or failure result has been shown.
                            Log.e("upload image", "上传成功:" + response.body().string());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 从相册获取照片
            case GET_PHOTO:
                if (resultCode == RESULT_OK) {
                    //裁切图片
                    crop(data.getData());
                }
                break;
            default:
                break;
        }
    }

    //将Bitmap转File
    public File getFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int len = 0;
            byte[] buffer = new byte[1024 * 100];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Collects only the permissions not yet granted and asks for them in one request; with camera
     * granted and storage not, only storage is asked for.
     */
    private void checkPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(TICClassMainActivity_2.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) { // 收集未授予的权限
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {// 申请未授予的权限
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void shareClassroom() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "文字分享");
        intent.setType("image/*");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        if (activities.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), "没有可以分享的应用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        List<LabeledIntent> intentList = new ArrayList<>();
        for (ResolveInfo info : activities) {
            ActivityInfo activityInfo = info.activityInfo;
            // Only targets whose package name contains one of two fixed fragments are kept, and
            // any whose label contains the fixed text checked below is dropped.
            if (!activityInfo.packageName.contains("com.tencent.mm") && !activityInfo.packageName.contains("com.tencent.mobileqq")) {
                continue;
            }
            if (info.loadLabel(pm).toString().contains("QQ收藏")) {
                continue;
            }
            // Each kept target gets its own explicit intent, labelled with that app's name and
            // icon for the chooser.
            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_SEND);
            newIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            newIntent.putExtra(Intent.EXTRA_TEXT, "HAHAHHAHA");
            newIntent.setType("image/*");
            intentList.add(new LabeledIntent(newIntent, activityInfo.packageName, info.loadLabel(pm), info.icon));
        }

        // Second empty check: apps existed, but none passed the filter.
        if (intentList.size() <= 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "没有可以分享的应用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // The last kept intent becomes the chooser's base and the rest go in as initial intents;
        // with three matches, the third is the base and the first two are added.
        final Intent chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "选择分享");
        if (chooserIntent == null) {
            return;
        }

        // 添加其它意图
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        startActivity(chooserIntent);
    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean isVideoAvailable) {
        if (isVideoAvailable) {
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

    @Override
    public void onTICVideoDisconnect(int errCode, String errMsg) {

    }

    @Override
    public void onTICMemberQuit(List<String> userList) {

    }

    @Override
    public void onTICMemberJoin(List<String> userList) {
        for (String userId : userList) {
            if (!userId.equals(mUserID)) {
                TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId); // 大窗口显示老师的
                if (renderView != null) {
                    renderView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onTICSendOfflineRecordInfo(int code, String desc) {

    }

    @Override
    public void onTICRecvMessage(TIMMessage timMessage) {

    }

    @Override
    public void onTICClassroomDestroy() {

    }

    /**
     * Static with a weak reference, so the board SDK keeping this callback does not keep a closed
     * activity alive; each method that touches the activity checks for null first.
     */
    private static class MyBoardCallback implements TEduBoardController.TEduBoardCallback {

        WeakReference<TICClassMainActivity_2> mActivityRef;

        MyBoardCallback(TICClassMainActivity_2 activity) {
            mActivityRef = new WeakReference<TICClassMainActivity_2>(activity);
        }

        @Override
        public void onTEBInit() {
            TICClassMainActivity_2 activity = mActivityRef.get();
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
        public void onTEBAddImageElement(String url) {
            TXLog.i(TAG, "onTEBAddImageElement:" + url);
        }

        @Override
        public void onTEBImageStatusChanged(String boardId, String url, int status) {

        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String boardId, String url, int status) {
            TXLog.i(TAG, "onTEBBackgroundH5StatusChanged:" + boardId + " url:" + boardId + " status:" + status);
        }

        @Override
        public void onTEBAddTranscodeFile(String fileId) {

        }

        @Override
        public void onTEBDeleteFile(String fileId) {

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
        public void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardController.TEduBoardTranscodeFileResult result) {

        }

        @Override
        public void onTEBSwitchFile(String fileId) {

        }

        @Override
        public void onTEBGotoStep(int currentStep, int totalStep) {

        }

        @Override
        public void onTEBSetBackgroundImage(String url) {
            TXLog.i(TAG, "onTEBSetBackgroundImage:" + url);
        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {

        }

        @Override
        public void onTEBUndoStatusChanged(boolean enable) {
            TICClassMainActivity_2 activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanUndo = enable;
            }
        }

        @Override
        public void onTEBRedoStatusChanged(boolean enable) {
            TICClassMainActivity_2 activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanRedo = enable;
            }

        }

        @Override
        public void onTEBSyncData(String data) {

        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            TICClassMainActivity_2 activity = mActivityRef.get();
            if (activity != null) {
                activity.onTEBHistroyDataSyncCompleted();
            }
        }

        @Override
        public void onTEBVideoStatusChanged(String url, int playStatus, float errorCode, float currentTimes) {

        }

        @Override
        public void onTEBError(int code, String msg) {

        }

        @Override
        public void onTEBWarning(int code, String msg) {

        }
    }

    /**
     * Sends plain group text; an error posts a fixed notice to the log and a success echoes the
     * text with a "[我]" prefix.
     */
    private void sendGroupMessage(final String msg) {
        mTicManager.sendGroupTextMessage(msg,
                new TICManager.TICCallback() {
                    @Override
                    public void onError(String module, int errID, String errMsg) {
                        postToast("全体禁言中,消息无法被看到");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        postToast("<font color='#8C9195'>[我]说: </font>" + msg);
                    }
                });
    }

    private void sendGroupCustomMessage(String action, String sender, String info) {
        // Ordinary group message that never triggers a quit.
        sendGroupCustomMessage(action, sender, info, false);
    }

    private void sendGroupCustomMessage(String action, String sender, final String info, final boolean quit) {
        // Payload is {"action", "sender", "info"}, with the nickname put in front of info; on
        // success the same nickname+info text is added to the local log.
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        sharedPreferences = getSharedPreferences("nickCode", MODE_PRIVATE);
        data.put("sender", sender);
        data.put("info", sharedPreferences.getString("nickName", "") + info);
        String msg = JSON.toJSONString(data);
        System.out.println(msg);
        byte[] bytes = msg.getBytes();
        mTicManager.sendGroupCustomMessage(bytes,
                new TICManager.TICCallback() {
                    @Override
                    public void onError(String module, int error, String errMsg) {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        postToast(TICClassMainActivity_2.this.sharedPreferences.getString("nickName", "") + info);
                        // With quit true, the class is left only after the message is accepted,
                        // and only if no quit has begun; on error nothing happens and the activity
                        // stays open.
                        if (quit && !isQuit) {
                            quitClass();
                        }
                    }
                });
    }

    public void interact() {
        // isQuit is set before quitClass so that the logout is skipped and the login carries over
        // to TICClassMainActivity_1.
        isQuit = true;
        Intent intent = new Intent(this, TICClassMainActivity_1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("userId", mUserID);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("token", token);
        intent.putExtra("courseCode", courseCode);
        intent.putExtra("planCode", planCode);
        // quitClass finishes this activity from its callback, while the next screen starts at once
        // with the same session extras except userSig.
        quitClass();
        startActivity(intent);
    }

    @Override
    protected void postToast(String msg) {
        postToast(msg, false);
    }

    @Override
    protected void postToast(final String msg, final boolean isError) {
        // Always written to Logcat; the UI part runs on the main thread, shows a toast only for
        // errors, and always appends to the log view.
        Log.i(TAG, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isError) {
                    Toast.makeText(TICClassMainActivity_2.this, msg, Toast.LENGTH_SHORT).show();
                }
                addLog(msg);
            }
        });
    }

    protected void addLog(String msg) {
        // logMsg grows with each call, and the whole text is rendered again as HTML every time.
        logMsg += "<br/>" + msg;
        String showMsg = logMsg + "<br/>";
        tvLog.setText(Html.fromHtml(showMsg));
        // Scroll to bottom.
        int scrollAmount = tvLog.getLineCount() * tvLog.getLineHeight();
        if (scrollAmount > tvLog.getHeight()) {
            tvLog.scrollTo(0, scrollAmount - tvLog.getHeight());
        }
    }

    private void startLocalVideo(boolean start) {
        // The local view is shown first; starting sets 640x360 landscape at 15 fps and 550 kbps
        // before the preview, while stopping turns the preview off and makes the view INVISIBLE,
        // so it keeps its layout space.
        if (mTrtcCloud != null) {
            TXCloudVideoView videoView = mTrtcRootView1.getCloudVideoView();
            videoView.setUserId(mUserID);
            videoView.setVisibility(View.VISIBLE);
            mTrtcRootView1.setVisibility(View.VISIBLE);
            if (start) {
                TRTCCloudDef.TRTCVideoEncParam params = new TRTCCloudDef.TRTCVideoEncParam();
                params.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
                params.videoFps = 15;
                params.videoBitrate = 550;
                params.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
                mTrtcCloud.setVideoEncoderParam(params);
                mTrtcCloud.startLocalPreview(mEnableFrontCamera, videoView);
            } else {
                mTrtcCloud.stopLocalPreview();
                mTrtcRootView1.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void showQuitDialog() {
        // The positive button is labelled "否" and only closes the dialog; the negative button,
        // labelled "是", sends the exit notice with quit=true, which leads to quitClass once the
        // message is accepted.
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
        // getButton returns the buttons only after show(), so the text colors must be set after
        // it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }
}

/*
 * Runs the student's side of a live class: it joins a class through mTicManager, shows the
 * student's own video and the teacher's through TRTC, adds the shared whiteboard once the board
 * reports it is ready, and carries group chat. Callbacks from the class SDK drive the screen: a
 * C2C custom message puts the student on stage or takes them off, and a group custom message opens
 * one of four answer panels. Each answer panel's submit button posts the answer with the stored
 * questionCode. onClick is the single dispatcher for every button; it flips 0/1 state fields and
 * starts background HTTP reports of student actions carrying token and planCode. A photo flow
 * chains camera or gallery, then crop, then a multipart upload through onActivityResult request
 * codes, while onDestroy undoes the video, board and listener setup that onCreate builds.
 */
package com.qm.jlhlwxx.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qm.jlhlwxx.R;
import com.tencent.imsdk.TIMElem;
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
 * Registers itself as the click listener for every button and as the class SDK's message and event
 * listener; onDestroy removes both SDK registrations.
 */
public class TICClassMainActivity extends BaseActvity implements View.OnClickListener,
        TICManager.TICMessageListener, TICManager.TICEventListener{

    /**
     * Taken from mTicManager in initTrtc and may be null; startLocalVideo, enableAudioCapture and
     * unInitTrtc check for that, and the remote-user callbacks call it directly.
     */
    TRTCCloud   mTrtcCloud;
    /**
     * Taken in onCreate before joinClass, because the board callback's addBoardView and every
     * settings-menu action read it.
     */
    TEduBoardController mBoard;
    /**
     * Created in joinClass and passed in the classroom option; it forwards board events back to
     * this activity.
     */
    MyBoardCallback mBoardCallback;
    MySettingCallback mySettingCallback;
    /**
     * Set only in addBoardView, so it stays null until the board has initialised; removeBoardView
     * checks for that.
     */
    RelativeLayout mBoardContainer;
    private static final String TAG = "TICClassMainActivity";
    /**
     * The student's own camera view; it starts invisible and is shown when local video starts or
     * the student is put on stage.
     */
    TICVideoRootView mTrtcRootView1;
    /**
     * Bound to teacherId; remote users' streams are rendered into the views it hands out from
     * onMemberEnter.
     */
    TICVideoRootView mTrtcRootView2;
    /**
     * Settings dialog; its choices come back through mySettingCallback into the TRTC and board
     * calls below.
     */
    TICMenuDialog moreDlg;

    /**
     * These four mirror the settings menu; mEnableFrontCamera is also passed to startLocalPreview
     * each time the camera starts.
     */
    boolean mEnableAudio               = true;  // microphone on/off
    boolean mEnableCamera              = true;  // camera on/off
    boolean mEnableFrontCamera         = true;  // front/back camera
    boolean mEnableAudioRouteSpeaker   = true;  // speaker

    /**
     * Written only by the board callback's undo and redo status events.
     */
    boolean mCanRedo                   = false; // redo
    boolean mCanUndo                   = false; // undo
    EditText etMessageInput;

    Button btn_fangda,jushou,camera,macphone;
    RelativeLayout baiban;
    /**
     * Output uri handed to the camera app, kept so the TAKE_PHOTO result can pass the same uri to
     * crop.
     */
    private Uri headImgUri;

    /**
     * While any answer panel is open, chatcontent and chatbtn are hidden; every submit handler
     * shows them again.
     */
    LinearLayout nav,aside,chatbtn;
    /**
     * Only one of the four answer panels is visible at a time; onTICRecvGroupCustomMessage picks
     * which one.
     */
    ScrollView chatcontent,askpanduan,askxuanze,askshuzi,danxuanze;

    Button tijiao,dui,cuo;

    private static final int CROP_CHOOSE = 10;
    private static final String Tag = "mainActivityln";

    TextView numText,dord;
    /**
     * a to f are the multiple-choice letters, aa to dd the single-choice letters, and a1 to a12
     * the number keypad, where a10 enters 0, a11 the decimal point and a12 deletes.
     */
    Button a,b,c,d,e,f,aa,bb,cc,dd,danxuan,duoxuan,btnnum,
    a1,a2,a3,a4,a5,a6,a7,a8,a9,a10,a11,a12;

    private Button takePhoto, getPhoto,takeShare;
    private ImageView picture;
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    /**
     * Set by takePhoto and getPhoto to a new timestamp-named file, then named by crop as its
     * output file.
     */
    private File appDir=null;
    private static final String SD_PATH = "/sdcard/dskqxt/pic/";
    private static final String IN_PATH = "/dskqxt/pic/";
    public static final int GET_PHOTO = 3;

    /**
     * Each state_ field is a 0/1 toggle: 0 means the button's normal look and 1 its active look.
     */
    int state_jushou=0,state_camera=0,state_macphone=0;
    /**
     * Digits typed on the number keypad, kept as text so a leading zero or decimal point survives;
     * cleared after each submission.
     */
    String numResult="";
    int state_a=0,state_b=0,state_c=0,state_d=0,state_e=0,state_f=0;
    int state_aa=0,state_bb=0,state_cc=0,state_dd=0;
    int state_dui=0,state_cuo=0;
    String str="";

    /**
     * 0 while the side bar is shown, 1 while the fangda button has hidden it.
     */
    int state_full=0;

    /**
     * Both permission requests use this code; onRequestPermissionsResult tells requests apart by
     * it.
     */
    private static final int PERMISSION_REQUEST = 1;

    /**
     * Set once when the board reports that its history data has synced; nothing here resets it.
     */
    boolean mHistroyDataSyncCompleted = false;

    /**
     * The setup order matters: permissions, full-screen layout, view binding, intent extras, then
     * the board controller, menu, views, TRTC and finally joinClass. The extras must be read
     * before initTrtc and joinClass, which use the user, teacher, room and plan values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request is asynchronous, so layout and setup continue while the permission dialog is
        // open.
        checkPermission();// check permissions

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.liveroom_layout_ln);

        btn_fangda = (Button) findViewById(R.id.fangda);
        btn_fangda.setOnClickListener(this);

        // whiteboard
        baiban=(RelativeLayout)findViewById(R.id.board_view_container);
        baiban.setOnClickListener(this);

        nav=(LinearLayout)findViewById(R.id.nav);

        jushou=(Button)findViewById(R.id.jushou);
        jushou.setOnClickListener(this);

        // The camera and microphone buttons get no listener here, so tapping them does nothing
        // until the student is put on stage.
        camera=(Button)findViewById(R.id.camera);

        macphone=(Button)findViewById(R.id.macphone);

        // room chat content
        chatcontent = (ScrollView) findViewById(R.id.chatcontent);
        chatbtn = (LinearLayout) findViewById(R.id.ll_message_input);
        // Chat starts visible and every question panel starts hidden; a panel replaces the chat
        // when a question arrives.
        chatcontent.setVisibility(View.VISIBLE);
        chatbtn.setVisibility(View.VISIBLE);

        // true/false question
        askpanduan=(ScrollView)findViewById(R.id.askpanduan);
        dord=(TextView)findViewById(R.id.dord);
        askpanduan.setVisibility(View.GONE);
        tijiao=(Button)findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);

        dord.setOnClickListener(this);

        // choice questions
        askxuanze=(ScrollView)findViewById(R.id.askxuanze);
        danxuanze=(ScrollView)findViewById(R.id.danxuanze);
        askxuanze.setVisibility(View.GONE);
        danxuanze.setVisibility(View.GONE);
        // number question
        askshuzi=(ScrollView)findViewById(R.id.askshuzi);
        askshuzi.setVisibility(View.GONE);

        a1=(Button)findViewById(R.id.a1);
        a1.setOnClickListener(this);
        a2=(Button)findViewById(R.id.a2);
        a2.setOnClickListener(this);
        a3=(Button)findViewById(R.id.a3);
        a3.setOnClickListener(this);
        a4=(Button)findViewById(R.id.a4);
        a4.setOnClickListener(this);
        a5=(Button)findViewById(R.id.a5);
        a5.setOnClickListener(this);
        a6=(Button)findViewById(R.id.a6);
        a6.setOnClickListener(this);
        a7=(Button)findViewById(R.id.a7);
        a7.setOnClickListener(this);
        a8=(Button)findViewById(R.id.a8);
        a8.setOnClickListener(this);
        a9=(Button)findViewById(R.id.a9);
        a9.setOnClickListener(this);
        a10=(Button)findViewById(R.id.a10);
        a10.setOnClickListener(this);
        a11=(Button)findViewById(R.id.a11);
        a11.setOnClickListener(this);
        a12=(Button)findViewById(R.id.a12);
        a12.setOnClickListener(this);

        numText=(TextView)findViewById(R.id.numText);
        btnnum=(Button)findViewById(R.id.btnnum);
        btnnum.setOnClickListener(this);

        a=(Button)findViewById(R.id.a);
        a.setOnClickListener(this);
        b=(Button)findViewById(R.id.b);
        b.setOnClickListener(this);
        c=(Button)findViewById(R.id.c);
        c.setOnClickListener(this);
        d=(Button)findViewById(R.id.d);
        d.setOnClickListener(this);
        e=(Button)findViewById(R.id.e);
        e.setOnClickListener(this);
        f=(Button)findViewById(R.id.f);
        f.setOnClickListener(this);
        duoxuan=(Button)findViewById(R.id.duoxuan);
        duoxuan.setOnClickListener(this);

        // single choice click events
        aa=(Button)findViewById(R.id.aa);
        aa.setOnClickListener(this);
        bb=(Button)findViewById(R.id.bb);
        bb.setOnClickListener(this);
        cc=(Button)findViewById(R.id.cc);
        cc.setOnClickListener(this);
        dd=(Button)findViewById(R.id.dd);
        dd.setOnClickListener(this);
        danxuan=(Button)findViewById(R.id.danxuan);
        danxuan.setOnClickListener(this);

        // true/false click events
        dui=(Button)findViewById(R.id.dui);
        dui.setOnClickListener(this);
        cuo=(Button)findViewById(R.id.cuo);
        cuo.setOnClickListener(this);


        // side bar
        aside=(LinearLayout)findViewById(R.id.aside);

        takePhoto = (Button) findViewById(R.id.take_photo);
        getPhoto = (Button) findViewById(R.id.get_photo);
        picture = (ImageView) findViewById(R.id.picture);

        takePhoto.setOnClickListener(this);
        getPhoto.setOnClickListener(this);

        // A missing string extra reads as null, and a missing roomId becomes 0.
        mUserID = getIntent().getStringExtra("userId");
        mUserSig = getIntent().getStringExtra("userSig");
        teacherId=getIntent().getStringExtra("teacherId");
        mRoomId = getIntent().getIntExtra("roomId", 0);
        token=getIntent().getStringExtra("token");
        planCode=getIntent().getStringExtra("planCode");
        courseCode=getIntent().getStringExtra("courseCode");

        // Returns at once below Android M, and also when all three permissions are already held.
        checkCameraAndMicPermission();

        takeShare = (Button) findViewById(R.id.take_share);
        takeShare.setOnClickListener(this);

        // Must come before joinClass, because the board callback calls addBoardView, which reads
        // mBoard.
        mBoard = mTicManager.getBoardController();

        // settings menu
        mySettingCallback = new MySettingCallback();
        moreDlg = new TICMenuDialog(this, mySettingCallback);
        findViewById(R.id.btn_more).setOnClickListener(this);

        initView();
        initTrtc();

        // The two SDK listeners below are added only after the join has started, so events raised
        // before these calls are not delivered here.
        joinClass();

        mTicManager.addIMMessageListener(this);
        mTicManager.addEventListener(this);
    }

    /**
     * Stops the local preview and microphone, detaches the board view and unregisters both
     * listeners; leaving the classroom is left to quitClass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unInitTrtc();
        removeBoardView();

        mTicManager.removeIMMessageListener(this);
        mTicManager.removeEventListener(this);
    }

    /**
     * Binds the back button, chat log, input and send button; the movement method lets the log's
     * text scroll inside its TextView.
     */
    private void initView() {
        // back button
        findViewById(R.id.tv_double_room_back_button).setOnClickListener(this);

          // chat message list
          tvLog = (TextView)findViewById(R.id.tv_log);
          // chat message input
          etMessageInput = (EditText)findViewById(R.id.et_message_input);
          tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());

        // chat send button
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    /**
     * Both video views are bound only when the SDK returned a TRTC instance. They start INVISIBLE,
     * and this activity handles clicks on their video surfaces.
     */
    private void initTrtc(){
        mTrtcCloud = mTicManager.getTRTCClound();
        if(mTrtcCloud != null) {
            mTrtcRootView1 = (TICVideoRootView) findViewById(R.id.trtc_root_view1);
            mTrtcRootView1.setUserId(mUserID);
            mTrtcRootView1.getCloudVideoView().setOnClickListener(this);
            mTrtcRootView1.setVisibility(View.INVISIBLE);

            // second view shows the teacher
            mTrtcRootView2 = (TICVideoRootView) findViewById(R.id.trtc_root_view2);
            mTrtcRootView2.setUserId(teacherId);
            mTrtcRootView2.getCloudVideoView().setOnClickListener(this);
            mTrtcRootView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the preview and the microphone; no room exit is called here.
     */
    private void unInitTrtc() {
        if (mTrtcCloud != null) {
            mTrtcCloud.stopLocalPreview();
            enableAudioCapture(false);
        }
    }

    /**
     * View 1 is shown in its small layout before the branch, so enabling starts the preview into a
     * visible surface, and disabling stops it and hides the view again. Before every start the
     * encoder is set to 640x360 landscape at 15 fps and 550 kbps, and mEnableFrontCamera picks the
     * camera side.
     */
    private void startLocalVideo(boolean enabled) {
        if (mTrtcCloud != null) {
            TXCloudVideoView localView = mTrtcRootView1.getCloudVideoView();
            localView.setUserId(mUserID);
            localView.setVisibility(View.VISIBLE);
            mTrtcRootView1.setVisibility(View.VISIBLE);
            mTrtcRootView1.changeLayoutSmall();

            if (enabled) {
                TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
                param.videoFps = 15;
                param.videoBitrate = 550;
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
                mTrtcCloud.setVideoEncoderParam(param);
                mTrtcCloud.startLocalPreview(mEnableFrontCamera, localView);
            } else {
                mTrtcCloud.stopLocalPreview();
                mTrtcRootView1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing when TRTC is absent; otherwise it starts or stops sending the microphone.
     */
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
     * When the user's video becomes available, view 2 hands out a render view for them; if it
     * returns null, nothing is rendered. The local view is shrunk and view 2 enlarged, so the
     * remote video is the large one.
     */
    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        Log.i(TAG,"onTICUserVideoAvailable:"+userId+"|"+available);
        // user video state changed
        if (available) {
            // user entered the room
            TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId);
            if (renderView != null) {
                // show the remote user's picture
                if(mTrtcRootView1.isShown()) {
                    mTrtcRootView1.changeLayoutSmall();
                }
                mTrtcCloud.setRemoteViewFillMode(userId, 1);
                mTrtcCloud.startRemoteView(userId, renderView);
                mTrtcRootView2.changeLayoutBig();
            }
        } else {
            // user left the room
            mTrtcCloud.stopRemoteView(userId);
            // On loss, the slot keyed by userId plus "0" is released and the whole of view 2 is
            // hidden.
            mTrtcRootView2.onMemberLeave(userId+"0");
            mTrtcRootView2.setVisibility(View.GONE);
        }

    }

    /**
     * Follows the same layout steps as the main-video callback, but for the user's second stream.
     */
    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        if (available) {
            // user entered the room
            TXCloudVideoView renderView = mTrtcRootView2.onMemberEnter(userId);
            if (renderView != null) {
                // show the remote user's picture
                if(mTrtcRootView1.isShown()) {
                    mTrtcRootView1.changeLayoutSmall();
                }
                mTrtcCloud.setRemoteViewFillMode(userId, 1);
                mTrtcCloud.startRemoteSubStreamView(userId, renderView);
                mTrtcRootView2.changeLayoutBig();
            }
        } else {
            // user left the room
            mTrtcCloud.stopRemoteSubStreamView(userId);
            // The slot keyed by userId plus "2" is released, and view 2 stays visible, unlike the
            // main-video case.
            mTrtcRootView2.onMemberLeave(userId+"2");
        }
    }

    /**
     * Only the available case acts: it makes the user's render view visible and enlarges view 2
     * without starting any remote rendering; losing audio changes nothing.
     */
    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        if (available) {
            // user entered the room
            TXCloudVideoView videoView = mTrtcRootView2.onMemberEnter(userId);
            if (videoView != null) {
                // show the remote user's picture
                if(mTrtcRootView1.isShown()) {
                    mTrtcRootView1.changeLayoutSmall();
                }
                videoView.setVisibility(View.VISIBLE);
                mTrtcRootView2.changeLayoutBig();
            }
        }
    }

    /**
     * The student's own id is skipped; every other joining user gets a render slot in view 2, when
     * one is handed out, and one toast each.
     */
    @Override
    public void onTICMemberJoin(List<String> userList) {

        for (String user : userList) {
            if (!user.equals(mUserID)) {
                TXCloudVideoView videoView = mTrtcRootView2.onMemberEnter(user);
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
                postToast(user + " join.", false);
            }
        }
    }

    /**
     * For each quitting user, both stream keys are stopped and released from view 1: user plus "0"
     * for the main video and user plus "2" for the second stream. For the student's own id the
     * bare id is used in both steps. The teacher check ignores case.
     */
    @Override
    public void onTICMemberQuit(List<String> userList) {
        boolean isTeacher = false;
        for (String user : userList) {
            String userId = user.equals(mUserID) ? mUserID : user +"0";
            mTrtcCloud.stopRemoteView(userId);
            mTrtcRootView1.onMemberLeave(userId);

            userId = user.equals(mUserID) ? mUserID : user +"2";
            mTrtcCloud.stopRemoteSubStreamView(userId);
            mTrtcRootView1.onMemberLeave(userId);

            if(user.equalsIgnoreCase(teacherId)) {
                isTeacher = true;
            }

            postToast(user + " quit.", false);
        }
        // Clearing view 2's user id also makes switchTrtcRootViewRole do nothing afterwards, since
        // it needs a non-empty id there.
        if (isTeacher) {
          // hide the teacher's picture when the teacher leaves
          if(mTrtcRootView1.isShown()) {
            mTrtcRootView1.changeLayoutBig();
          }
          mTrtcRootView2.getCloudVideoView().setUserId("");
          mTrtcRootView2.setVisibility(View.GONE);
        }
    }

    // add the teaching whiteboard
    void addBoardView() {
        // Reached from the board callback's onTEBInit, so the board view is added only after the
        // board has initialised; it fills the container.
        mBoardContainer = (RelativeLayout) findViewById(R.id.board_view_container);
        View boardView = mBoard.getBoardRenderView();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Tapping the board shows or hides the zoom button and nav bar together, based on the zoom
        // button's visibility, just as a tap on the container does in onClick.
        boardView.setOnClickListener(new View.OnClickListener(){

                                         @Override
                                         public void onClick(View v) {
                                             Log.d("devlog","clickbaiban");
                                             if(btn_fangda.getVisibility()==View.VISIBLE){
                                                 btn_fangda.setVisibility(View.GONE);
                                                 nav.setVisibility(View.GONE);
                                             }else{
                                                 btn_fangda.setVisibility(View.VISIBLE);
                                                 nav.setVisibility(View.VISIBLE);
                                             }

                                         }
                                     }
        );
        boardView.setBackgroundColor(getResources().getColor(R.color.bg));
        mBoardContainer.addView(boardView, layoutParams);

        // The toast includes the board SDK version.
        postToast("\u6b63\u5728\u4f7f\u7528\u767d\u677f\uff1a" + TEduBoardController.getVersion(), true);
    }

    /**
     * Does nothing when the board was never added, since mBoardContainer stays null until
     * addBoardView runs.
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
     * Reached through MyBoardCallback once the board has replayed its history data.
     */
    private void onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true;
        postToast("\u5386\u53f2\u6570\u636e\u540c\u6b65\u5b8c\u6210", false);
    }

    /**
     * One switch on the clicked view's id serves every button on the screen, including the video
     * surfaces and the keypad.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.fangda:
                // state_full flips on each tap: odd taps hide the side bar, even taps show it
                // again.
                if(state_full==0){
                    state_full=1;
                    aside.setVisibility(View.GONE);
                }else{
                    state_full=0;
                    aside.setVisibility(View.VISIBLE);
                }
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
            case R.id.btn_more:
                moreDlg.show();
                break;

            case R.id.jushou:
                // The first tap raises the hand. The teacher gets a C2C custom message whose bytes
                // are the JSON {"data":"OnStage"}, and the server gets actionType hans_up. The
                // HTTP report runs on a new thread because OkHttp's execute blocks and Android
                // forbids network calls on the main thread.
                if(state_jushou==0){
                    state_jushou=1;
                    jushou.setBackgroundResource(R.mipmap.jushou_active_03);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("data","OnStage");
                    String message = JSON.toJSONString(map);
                    System.out.println(message);
                    byte[] data=message.getBytes();
                    sendCustomMessage(teacherId,data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A new client is made per report; printing the reply body also
                            // consumes it, and network failures are only printed.
                            OkHttpClient client=new OkHttpClient();
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("actionType", "hans_up")
                                    .add("planCode", planCode)
                                    .build();

                            Request request=new Request.Builder()
                                    .url("https://api.classroom.example/api/live/room/student/action")
                                    .addHeader("token",token)
                                    .post(requestBody)
                                    .build();
                            Call call = client.newCall(request);
                            System.out.println(call);
                            Response response=null;
                            try{
                                response = call.execute();
                                System.out.println(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start(); // report hand raised
                }else{
                    // The second tap lowers the hand, sending StepDown to the teacher and
                    // hans_down to the server, and restores the normal icon.
                    state_jushou=0;
                    jushou.setBackgroundResource(R.mipmap.jushou_normal);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("data","StepDown");
                    String message = JSON.toJSONString(map);
                    System.out.println(message);
                    byte[] data=message.getBytes();
                    sendCustomMessage(teacherId,data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client=new OkHttpClient();
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("actionType", "hans_down")
                                    .add("planCode",  planCode)
                                    .build();

                            Request request=new Request.Builder()
                                    .url("https://api.classroom.example/api/live/room/student/action")
                                    .addHeader("token",token)
                                    .post(requestBody)
                                    .build();
                            Call call = client.newCall(request);
                            System.out.println(call);
                            Response response=null;
                            try{
                                response = call.execute();
                                System.out.println(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start(); // report hand lowered
                }
                break;
            case R.id.camera:
                // state_camera 0 means the camera is on; a tap stops the preview, and the next tap
                // restarts it through startLocalVideo.
                if(state_camera==0){
                    state_camera=1;
                    camera.setBackgroundResource(R.mipmap.nocamera);
                    startLocalVideo(false);
                }else{
                    state_camera=0;
                    camera.setBackgroundResource(R.mipmap.camera_normal);
                    startLocalVideo(true);
                }
                break;
            case R.id.macphone:
                // After the microphone changes state, the teacher is sent the map as JSON:
                // "jingyin" when it is turned off and "yuyin" when it is turned back on.
                Map<String,String> m=new HashMap<String,String>();
                if(state_macphone==0){
                    Log.d(Tag,"jushoulallala");
                    state_macphone=1;
                    macphone.setBackgroundResource(R.mipmap.nomacphone);
                    enableAudioCapture(false);
                    m.put("data","jingyin");
                    String message= JSON.toJSONString(m);
                    System.out.println(message);
                    byte[] data=message.getBytes();
                    sendCustomMessage(teacherId,data);
                }else{
                    state_macphone=0;
                    macphone.setBackgroundResource(R.mipmap.macphone_normal);
                    enableAudioCapture(true);
                    m.put("data","yuyin");
                    String message=JSON.toJSONString(m);
                    System.out.println(message);
                    byte[] data=message.getBytes();
                    sendCustomMessage(teacherId,data);
                }
                break;

            case R.id.board_view_container:
                // Same toggle as the board view's own click listener, for taps on the container
                // outside the board.
                if(btn_fangda.getVisibility()==View.VISIBLE){
                    btn_fangda.setVisibility(View.GONE);
                    nav.setVisibility(View.GONE);
                }else{
                    btn_fangda.setVisibility(View.VISIBLE);
                    nav.setVisibility(View.VISIBLE);
                }
                 break;

            case R.id.tv_double_room_back_button:
                quitClass();// leave the classroom
                break;

            // Matches when the clicked view carries the trtc_root_view_id id.
            case R.id.trtc_root_view_id:
                switchTrtcRootViewRole();// swap TRTC video views
                break;

            case     R.id.btn_send: {
               // Reads the same EditText as etMessageInput; empty text is not sent, but the box is
               // cleared either way.
               String text = ((EditText) findViewById(R.id.et_message_input)).getText().toString();
               if (!TextUtils.isEmpty(text)) {
                     sendGroupMessage(text);
               }
                 ((EditText) findViewById(R.id.et_message_input)).setText("");
                break;
              }

            // number question keypad
            case R.id.a1:
                // Adding an int to a String appends it as text: tapping 1, 2 and then the decimal
                // key gives "12.", and a10 appends "0".
                numResult+=1;
                Log.d(Tag,numResult);
                numText.setText(numResult);
                break;
            case R.id.a2:
                numResult+=2;
                numText.setText(numResult);
                break;
            case R.id.a3:
                numResult+=3;
                numText.setText(numResult);
                break;
            case R.id.a4:
                numResult+=4;
                numText.setText(numResult);
                break;
            case R.id.a5:
                numResult+=5;
                numText.setText(numResult);
                break;
            case R.id.a6:
                numResult+=6;
                numText.setText(numResult);
                break;
            case R.id.a7:
                numResult+=7;
                numText.setText(numResult);
                break;
            case R.id.a8:
                numResult+=8;
                numText.setText(numResult);
                break;
            case R.id.a9:
                numResult+=9;
                numText.setText(numResult);
                break;
            case R.id.a10:
                numResult+=0;
                numText.setText(numResult);
                break;
            case R.id.a11:
                numResult+=".";
                numText.setText(numResult);
                break;
            case R.id.a12:
                // The delete key removes one character; on an empty entry the length check skips
                // it, so substring never gets a negative end.
                if (numResult.length() > 0) {
                    // delete the last character
                    numResult = numResult.substring(0, numResult.length() - 1);
                    numText.setText(numResult);
                }
                break;
            case R.id.btnnum:
                // Take the answer before the thread starts; numResult is cleared below.
                final String numAnswer = numResult;
                // The answer goes to the question-answer endpoint with the questionCode stored
                // when the panel opened. The response is closed unread, so only a network failure
                // posts a toast; an HTTP error status does not.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client=new OkHttpClient();
                        RequestBody requestBody = new FormBody.Builder()
                                .add("studentAnswer", numAnswer)
                                .add("questionCode", questionCode)
                                .build();

                        Request request=new Request.Builder()
                                .url("https://api.classroom.example/api/live/question/answer")
                                .addHeader("token",token)
                                .post(requestBody)
                                .build();
                        Call call = client.newCall(request);
                        Response response=null;
                        try{
                            response = call.execute();
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();
                // The panel closes and chat returns at once, without waiting for the request to
                // finish.
                numResult="";
                numText.setText("");
                askshuzi.setVisibility(View.GONE);
                chatcontent.setVisibility(View.VISIBLE);
                chatbtn.setVisibility(View.VISIBLE);
                break;

            // multiple choice click events
            case R.id.a:
                // Each letter button toggles its own slot: A to F go in ddxz indices 1 to 6, and a
                // cleared slot holds null.
                if(state_a==0){
                    state_a=1;
                    a.setBackgroundResource(R.drawable.circle_active);
                    ddxz[1]="A";
                }else{
                    state_a=0;
                    a.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[1]=null;
                }
                break;
            case R.id.b:
                if(state_b==0){
                    state_b=1;
                    b.setBackgroundResource(R.drawable.circle_active);
                    ddxz[2]="B";
                }else{
                    state_b=0;
                    b.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[2]=null;
                }
                break;
            case R.id.c:
                if(state_c==0){
                    state_c=1;
                    c.setBackgroundResource(R.drawable.circle_active);
                    ddxz[3]="C";
                }else{
                    state_c=0;
                    c.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[3]=null;
                }
                break;
            case R.id.d:
                if(state_d==0){
                    state_d=1;
                    d.setBackgroundResource(R.drawable.circle_active);
                    ddxz[4]="D";
                }else{
                    state_d=0;
                    d.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[4]=null;
                }
                break;
            case R.id.e:
                if(state_e==0){
                    state_e=1;
                    e.setBackgroundResource(R.drawable.circle_active);
                    ddxz[5]="E";
                }else{
                    state_e=0;
                    e.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[5]=null;
                }
                break;
            case R.id.f:
                if(state_f==0){
                    state_f=1;
                    f.setBackgroundResource(R.drawable.circle_active);
                    ddxz[6]="F";
                }else{
                    state_f=0;
                    f.setBackgroundResource(R.drawable.circle_normal);
                    ddxz[6]=null;
                }
                break;
            case R.id.duoxuan:
                // The letters are taken here and the slots cleared for the next question.
                final String[] letters = ddxz;
                ddxz = new String[ddxz.length];
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client=new OkHttpClient();
                        StringBuffer ddstring = new StringBuffer();
                        // Letters are joined in slot order, not in the order they were tapped, and
                        // null slots are skipped: choosing C then A sends "AC", and choosing
                        // nothing sends an empty answer.
                        for(String i:letters){
                         if(i!=null){
                             ddstring.append(i);
                         }
                        }
                        RequestBody requestBody = new FormBody.Builder()
                                .add("studentAnswer", ddstring.toString())
                                .add("questionCode", questionCode)
                                .build();

                        Request request=new Request.Builder()
                                .url("https://api.classroom.example/api/live/question/answer")
                                .addHeader("token",token)
                                .post(requestBody)
                                .build();
                        Call call = client.newCall(request);
                        Response response=null;
                        try{
                            response = call.execute();
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();
                // reset the selected style
                state_a=0;
                state_b=0;
                state_c=0;
                state_d=0;
                state_e=0;
                state_f=0;
                a.setBackgroundResource(R.drawable.circle_normal);
                b.setBackgroundResource(R.drawable.circle_normal);
                c.setBackgroundResource(R.drawable.circle_normal);
                d.setBackgroundResource(R.drawable.circle_normal);
                e.setBackgroundResource(R.drawable.circle_normal);
                f.setBackgroundResource(R.drawable.circle_normal);
                askxuanze.setVisibility(View.GONE);
                chatcontent.setVisibility(View.VISIBLE);
                chatbtn.setVisibility(View.VISIBLE);
                break;

            // single choice click events
            case R.id.aa:
                // The four single-choice buttons act as a radio group. Selecting one sets dxz to
                // its letter and clears the other three, and tapping the selected one again clears
                // it, leaving dxz empty.
                if(state_aa==0){
                    dxz="A";
                    state_aa=1;
                    state_bb=0;
                    state_cc=0;
                    state_dd=0;
                    aa.setBackgroundResource(R.drawable.circle_active);
                    bb.setBackgroundResource(R.drawable.circle_normal);
                    cc.setBackgroundResource(R.drawable.circle_normal);
                    dd.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_aa=0;
                    aa.setBackgroundResource(R.drawable.circle_normal);
                    dxz="";
                }
                break;
            case R.id.bb:
                if(state_bb==0){
                    dxz="B";
                    state_aa=0;
                    state_bb=1;
                    state_cc=0;
                    state_dd=0;
                    aa.setBackgroundResource(R.drawable.circle_normal);
                    bb.setBackgroundResource(R.drawable.circle_active);
                    cc.setBackgroundResource(R.drawable.circle_normal);
                    dd.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_bb=0;
                    bb.setBackgroundResource(R.drawable.circle_normal);
                    dxz="";
                }
                break;
            case R.id.cc:
                if(state_cc==0){
                    dxz="C";
                    state_aa=0;
                    state_bb=0;
                    state_cc=1;
                    state_dd=0;
                    aa.setBackgroundResource(R.drawable.circle_normal);
                    bb.setBackgroundResource(R.drawable.circle_normal);
                    cc.setBackgroundResource(R.drawable.circle_active);
                    dd.setBackgroundResource(R.drawable.circle_normal);
                }else{
                    state_cc=0;
                    cc.setBackgroundResource(R.drawable.circle_normal);
                    dxz="";
                }
                break;
            case R.id.dd:
                if(state_dd==0){
                    dxz="D";
                    state_aa=0;
                    state_bb=0;
                    state_cc=0;
                    state_dd=1;
                    aa.setBackgroundResource(R.drawable.circle_normal);
                    bb.setBackgroundResource(R.drawable.circle_normal);
                    cc.setBackgroundResource(R.drawable.circle_normal);
                    dd.setBackgroundResource(R.drawable.circle_active);
                }else{
                    state_dd=0;
                    dd.setBackgroundResource(R.drawable.circle_normal);
                    dxz="";
                }
                break;
            case R.id.danxuan:
                // The letter is taken here and cleared for the next question.
                final String letter = dxz;
                dxz = "";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client=new OkHttpClient();
                        RequestBody requestBody = new FormBody.Builder()
                                .add("studentAnswer", letter)
                                .add("questionCode", questionCode)
                                .build();

                        Request request=new Request.Builder()
                                .url("https://api.classroom.example/api/live/question/answer")
                                .addHeader("token",token)
                                .post(requestBody)
                                .build();
                        Call call = client.newCall(request);
                        Response response=null;
                        try{
                            response = call.execute();
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();
                // As with the multiple-choice submit, the panel closes and all four buttons reset
                // without waiting for the request.
                danxuanze.setVisibility(View.GONE);
                state_aa=0;
                state_bb=0;
                state_cc=0;
                state_dd=0;
                aa.setBackgroundResource(R.drawable.circle_normal);
                bb.setBackgroundResource(R.drawable.circle_normal);
                cc.setBackgroundResource(R.drawable.circle_normal);
                dd.setBackgroundResource(R.drawable.circle_normal);
                chatcontent.setVisibility(View.VISIBLE);
                chatbtn.setVisibility(View.VISIBLE);
                break;

            case R.id.dui:
                // True and false exclude each other; tapping the selected one again leaves neither
                // selected.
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

            case R.id.tijiao:
                // Taken before the thread starts, since state_dui is reset below.
                final String judgeAnswer = String.valueOf(state_dui);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client=new OkHttpClient();
                        RequestBody requestBody = new FormBody.Builder()
                                .add("studentAnswer", judgeAnswer)
                                .add("questionCode", questionCode)
                                .build();
                        Request request=new Request.Builder()
                                .url("https://api.classroom.example/api/live/question/answer")
                                .addHeader("token",token)
                                .post(requestBody)
                                .build();
                        Call call = client.newCall(request);
                        Response response=null;
                        try{
                            response = call.execute();
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postToast("答案提交失败", true);
                        }
                    }
                }).start();
                askpanduan.setVisibility(View.GONE);
                chatcontent.setVisibility(View.VISIBLE);
                chatbtn.setVisibility(View.VISIBLE);
                state_cuo=0;
                state_dui=0;
                dui.setBackgroundResource(R.drawable.circle_normal);
                cuo.setBackgroundResource(R.drawable.circle_normal);
                break;

            default:
            	break;

        }
    }

    /**
     * The back key leaves the classroom through quitClass instead of just closing the screen.
     */
    @Override
    public void onBackPressed() {
        quitClass();
    }

    /**
     * Builds the board options and a classroom option keyed by mRoomId, then joins asynchronously.
     * The join result only produces a toast, and one specific error code gets its own message.
     */
    private void joinClass() {
        mBoardCallback = new MyBoardCallback(this);
        // The settings menu's onSetDrawEnable can change drawing at run time, after this initial
        // value.
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.drawEnable = false;// drawing disabled on the whiteboard
        initParam.ratio = "4:3";
                      initParam.brushColor = new TEduBoardController.TEduBoardColor(0, 0xff, 0, 0xff);
                      initParam.smoothLevel = 0.0f;
        TICClassroomOption classroomOption = new TICClassroomOption();
        classroomOption.classId = mRoomId; // classroom id
        classroomOption.boardCallback = mBoardCallback;
        classroomOption.boardInitPara = initParam;
        mTicManager.joinClassroom(classroomOption, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                postToast("\u8fdb\u5165\u8bfe\u5802\u6210\u529f:" + mRoomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == 10015) {
                    postToast("\u8bfe\u5802\u4e0d\u5b58\u5728:" + mRoomId + " err:" + errCode + " msg:" + errMsg);
                } else {
                    postToast("\u8fdb\u5165\u8bfe\u5802\u5931\u8d25:" + mRoomId + " err:" + errCode + " msg:" + errMsg);
                }
            }
        });
        // The room_in report starts at once, alongside the join, so it is sent even if the join
        // later fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client=new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("actionType", "room_in")
                        .add("planCode",  planCode)
                        .build();

                Request request=new Request.Builder()
                        .url("https://api.classroom.example/api/live/room/student/action")
                        .addHeader("token",token)
                        .post(requestBody)
                        .build();
                Call call = client.newCall(request);
                System.out.println(call);
                Response response=null;
                try{
                    response = call.execute();
                    System.out.println(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start(); // report entering the classroom
    }


    /**
     * Starts three independent steps: leaving the classroom, logging out and the room_out report.
     * The activity finishes when quitClassroom answers, whether it succeeded or failed, and logout
     * clears the index screen's login flag only on success. The report thread is not awaited and
     * reads token and planCode from the fields when it runs.
     */
    private void quitClass() {
      mTicManager.quitClassroom(false, new TICManager.TICCallback() {
        @Override
        public void onSuccess(Object data) {
          finish();
        }

        @Override
        public void onError(String module, int code, String desc) {
          finish();
        }
      });

      mTicManager.logout(new TICManager.TICCallback() {
        @Override
        public void onSuccess(Object data) {
          TICIndexActivity.setLoginTxFlag(false);
        }

        @Override
        public void onError(String module, int code, String desc) {
        }
      });

      // report leaving
      new Thread(new Runnable() {
          @Override
          public void run() {
            OkHttpClient client=new OkHttpClient();
            RequestBody requestBody = new FormBody.Builder()
                    .add("actionType", "room_out")
                    .add("planCode",  planCode)
                    .build();

            Request request=new Request.Builder()
                    .url("https://api.classroom.example/api/live/room/student/action")
                    .addHeader("token",token)
                    .post(requestBody)
                    .build();
            Call call = client.newCall(request);
            System.out.println(call);
            Response response=null;
            try{
              response = call.execute();
              response.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
      }).start(); // leave the classroom

    }

    /**
     * Swaps the layouts of the two video views only when view 2 is bound to a user and view 1 is
     * on screen; otherwise a tap does nothing.
     */
    private void switchTrtcRootViewRole() {
        if (!TextUtils.isEmpty(mTrtcRootView2.getCloudVideoView().getUserId()) && mTrtcRootView1.isShown()) {
            mTrtcRootView1.toggleLayout();
            mTrtcRootView2.toggleLayout();
        }
    }

    /**
     * Its public void signature with a single View parameter fits a layout's onClick attribute.
     */
    public void onQuitClsssroomClick(View view){
        quitClass();
    }

    /**
     * C2C text messages are only shown as a toast that includes the sender id.
     */
    @Override
    public void onTICRecvTextMessage(String userId, String userMsg) {
        postToast(String.format("[%s]\uff08C2C\uff09\u8bf4: %s", userId, userMsg));
    }

    /**
     * The bytes are decoded with the platform default charset and compared whole, so only the bare
     * words OnStage and StepDown act; a JSON-wrapped payload such as the ones this screen sends is
     * ignored.
     */
    @Override
    public void onTICRecvCustomMessage(String userId, byte[] customMsg) {
        String customStr = new String(customMsg);
        // Going on stage starts the camera and microphone, shows the local view small, removes the
        // hand button's listener and enables the camera and microphone buttons. Going off stage
        // reverses each of these steps.
        if(customStr.equals("OnStage")){
            // invited on stage
            startLocalVideo(true);
            enableAudioCapture(true);
            jushou.setBackgroundResource(R.mipmap.shangtai);// on-stage style
            jushou.setOnClickListener(null);
            mTrtcRootView1.setVisibility(View.VISIBLE);
            mTrtcRootView1.changeLayoutSmall();
            // The camera and microphone buttons get their listeners only here, so they react only
            // after the teacher has put the student on stage.
            camera.setOnClickListener(this);
            macphone.setOnClickListener(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client=new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("actionType", "on_video")
                            .add("planCode", planCode)
                            .build();

                    Request request=new Request.Builder()
                            .url("https://api.classroom.example/api/live/room/student/action")
                            .addHeader("token",token)
                            .post(requestBody)
                            .build();
                    Call call = client.newCall(request);
                    System.out.println(call);
                    Response response=null;
                    try{
                        response = call.execute();
                        System.out.println(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start(); // report video on
        }else if(customStr.equals("StepDown")){
            // sent off stage
            startLocalVideo(false);
            enableAudioCapture(false);
            jushou.setBackgroundResource(R.mipmap.jushou_normal);
            jushou.setOnClickListener(this);
            mTrtcRootView1.setVisibility(View.GONE);
            // state_camera and state_macphone keep their last values across going on and off
            // stage; only the listeners change.
            camera.setOnClickListener(null);
            macphone.setOnClickListener(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client=new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("actionType", "off_video")
                            .add("planCode", planCode)
                            .build();

                    Request request=new Request.Builder()
                            .url("https://api.classroom.example/api/live/room/student/action")
                            .addHeader("token",token)
                            .post(requestBody)
                            .build();
                    Call call = client.newCall(request);
                    System.out.println(call);
                    Response response=null;
                    try{
                        response = call.execute();
                        System.out.println(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start(); // report video off
        }
    }

    /**
     * The sender id and text go into the toast inside a grey font tag.
     */
    @Override
    public void onTICRecvGroupTextMessage(String userId, String userMsg) {
        postToast(String.format("<font color='#8C9195'>%s\u8bf4: %s </font>", userId, userMsg));
    }

    // group custom message, normally sent by the teacher to open a question panel
    @Override
    public void onTICRecvGroupCustomMessage(String userId, byte[] customMsg) {

       // The payload is decoded with the platform default charset before parsing.
       String customStr=new String(customMsg);

           JSONObject json;
           try {
               json = JSON.parseObject(customStr);
           } catch (JSONException e) {
               // Not JSON: no panel to open.
               return;
           }
           System.out.println(json.toString());
           // Field "type" picks the answer panel: "1" is single choice, "2" multiple choice, "3"
           // true/false and "4" number entry. Each branch hides the chat and its input, shows one
           // panel and stores questionCode, which every submit handler sends with the answer. Any
           // other type, or none, leaves the screen unchanged.
           if ("1".equals(json.getString("type"))){
                chatcontent.setVisibility(View.GONE);
                chatbtn.setVisibility(View.GONE);
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.VISIBLE);
                askshuzi.setVisibility(View.GONE);
                questionCode=json.getString("questionCode");
          } else if ("2".equals(json.getString("type"))) {
                chatcontent.setVisibility(View.GONE);
                chatbtn.setVisibility(View.GONE);
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.VISIBLE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode=json.getString("questionCode");
          }else if("3".equals(json.getString("type"))) {
                chatcontent.setVisibility(View.GONE);
                chatbtn.setVisibility(View.GONE);
                askpanduan.setVisibility(View.VISIBLE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.GONE);
                questionCode=json.getString("questionCode");
          }else if("4".equals(json.getString("type"))) {
                chatcontent.setVisibility(View.GONE);
                chatbtn.setVisibility(View.GONE);
                askpanduan.setVisibility(View.GONE);
                askxuanze.setVisibility(View.GONE);
                danxuanze.setVisibility(View.GONE);
                askshuzi.setVisibility(View.VISIBLE);
                questionCode=json.getString("questionCode");
          }
    }

    @Override
    public void onTICRecvMessage(TIMMessage timMessage) {
    }

    /**
     * Posts one toast per element of the message, chosen by the element's type.
     */
    private void handleTimElement(TIMMessage timMessage) {
        for (int i = 0; i < timMessage.getElementCount(); ++i) {
            TIMElem timElem = timMessage.getElement(i);
            switch (timElem.getType()) {
                case Text:
                    postToast("This is Text message.");
                    break;
                case Custom:
                    postToast("This is Custom message.");
                    break;
                case GroupTips:
                    postToast("This is GroupTips message.");
                    break;
                default:
                    postToast("This is other message");
                    break;
            }
        }
    }

    // send a group text message

    private void sendGroupMessage(final String content) {
        // The student's own line is echoed only after the SDK confirms the send, and any error
        // posts one fixed message whatever the code. The im action report is sent on a background
        // thread whatever the send result.
        mTicManager.sendGroupTextMessage(content, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                postToast("<font color='#8C9195'>[\u6211]\u8bf4: </font>" + content);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                postToast("\u5168\u4f53\u7981\u8a00\u4e2d,\u6d88\u606f\u65e0\u6cd5\u88ab\u770b\u5230");
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client=new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("actionType", "im")
                        .add("planCode",  planCode)
                        .build();

                Request request=new Request.Builder()
                        .url("https://api.classroom.example/api/live/room/student/action")
                        .addHeader("token",token)
                        .post(requestBody)
                        .build();
                Call call = client.newCall(request);
                System.out.println(call);
                Response response=null;
                try{
                    response = call.execute();
                    System.out.println(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();// report chat message sent
    }
    // send a group custom message

    private void sendGroupMessage(byte[] msg) {
        // Both result callbacks are empty, so a failed group custom send is not reported.
        mTicManager.sendGroupCustomMessage(msg, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
    // send a C2C custom message

    private void sendCustomMessage(String receiver, byte[] msg) {
        // Carries the hand and microphone notices to the teacher; both result callbacks are empty.
        mTicManager.sendCustomMessage(receiver, msg, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
    /**
     * The TRTC room is exited first, then the classroom. On success the index screen opens and
     * this one finishes; on error the activity stays and only a toast appears.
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
                Intent intent = new Intent(TICClassMainActivity.this, TICIndexActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onError(String module, int code, String desc) {
                postToast("onForceOffline##quitClassroom#onError: errCode = " + code + "  description " + desc);
            }
        });
    }

    @Override
    public void onTICVideoDisconnect(int errCode, String errMsg) {

    }

    /**
     * Only posts a toast; the activity stays open.
     */
    @Override
    public void onTICClassroomDestroy() {
     postToast("\u8bfe\u5802\u5df2\u9500\u6bc1");
    }

    /**
     * Only posts a toast that includes the code.
     */
    @Override
    public void onTICSendOfflineRecordInfo(int code, String desc) {
        postToast("\u540c\u6b65\u5f55\u5236\u4fe1\u606f\u5931\u8d25,code:" + code);
    }


    /**
     * Static, and holds the activity only through a WeakReference, so the board SDK's hold on this
     * callback does not keep a finished activity reachable. Each forwarding method drops the event
     * once get() returns null.
     */
    private static class MyBoardCallback implements TEduBoardController.TEduBoardCallback {
        WeakReference<TICClassMainActivity> mActivityRef;
        MyBoardCallback(TICClassMainActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTEBInit() {
            TICClassMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.addBoardView();
            }
        }

        @Override
        public void onTEBAddBoard(List<String> boardIds, String fileId) {
            TXLog.i(TAG, "onTEBAddBoard:" + fileId);
        }

        @Override
        public void onTEBAddImageElement(String url) {
            TXLog.i(TAG, "onTEBAddImageElement:" + url);
        }

        @Override
        public void onTEBAddTranscodeFile(String fileId) {
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String boardId, String url, int status) {
            TXLog.i(TAG, "onTEBBackgroundH5StatusChanged:" + boardId + " url:" + url + " status:" + status);
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardIds, String fileId) {
        }

        @Override
        public void onTEBDeleteFile(String fileId) {
        }

        @Override
        public void onTEBError(int code, String msg) {
        }

        @Override
        public void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg,
                                               TEduBoardController.TEduBoardTranscodeFileResult result) {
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
        public void onTEBGotoBoard(String boardId, String fileId) {
        }

        @Override
        public void onTEBGotoStep(int currentStep, int totalStep) {
        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {
        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            TICClassMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.onTEBHistroyDataSyncCompleted();
            }
        }

        @Override
        public void onTEBImageStatusChanged(String boardId, String url, int status) {
        }

        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {
            TICClassMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanRedo = canRedo;
            }
        }

        @Override
        public void onTEBSetBackgroundImage(String url) {
            TXLog.i(TAG, "onTEBSetBackgroundImage:" + url);
        }

        @Override
        public void onTEBSwitchFile(String fileId) {
        }

        @Override
        public void onTEBSyncData(String data) {
        }

        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            TICClassMainActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanUndo = canUndo;
            }
        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {
        }

        @Override
        public void onTEBWarning(int code, String msg) {
        }
    }

    // settings menu callbacks, forwarded to TRTC and the whiteboard
    class MySettingCallback implements TICMenuDialog.IMoreListener {

        /**
         * Stores the choice and then starts or stops the microphone to match it.
         */
        @Override
        public void onEnableAudio(boolean enableAudio) {
            mEnableAudio = enableAudio;
            enableAudioCapture(mEnableAudio);
        }

        @Override
        public void onSwitchAudioRoute(boolean speaker) {
            mEnableAudioRouteSpeaker = speaker;
            // 0: speaker, 1: earpiece
            mTrtcCloud.setAudioRoute(mEnableAudioRouteSpeaker ? 0 : 1);
        }

        @Override
        public void onEnableCamera(boolean enableCamera) {
            // Starting goes through startLocalVideo, which also resets the encoder and shows the
            // local view.
            mEnableCamera = enableCamera;
            startLocalVideo(mEnableCamera);
        }

        @Override
        public void onSwitchCamera(boolean frontCamera) {
            // Stores the requested side, but switchCamera toggles the current camera without
            // taking it as an argument; the stored flag only matters for the next
            // startLocalPreview.
            mEnableFrontCamera = frontCamera;
            mTrtcCloud.switchCamera();
        }

        @Override
        public void onSetDrawEnable(boolean enable) {
            mBoard.setDrawEnable(enable);
        }

        @Override
        public void onSyncDrawEnable(boolean enable) {
            mBoard.setDataSyncEnable(enable);
        }

        @Override
        public void onSetToolType(int type) {
            mBoard.setToolType(type);
        }

        @Override
        public void onBrushThin(int size) {
            mBoard.setBrushThin(size);
        }

        @Override
        public void onSetTextSize(int size) {
            mBoard.setTextSize(size);
        }

        @Override
        public void onSetBrushColor(int color) {
            // The int color is wrapped in the board's color type before it is applied; text and
            // background colors follow the same pattern.
            TEduBoardController.TEduBoardColor boardColor = new TEduBoardController.TEduBoardColor(color);
            mBoard.setBrushColor(boardColor);
        }

        @Override
        public void onSetTextColor(int color) {
            TEduBoardController.TEduBoardColor boardColor = new TEduBoardController.TEduBoardColor(color);
            mBoard.setTextColor(boardColor);
        }

        @Override
        public void onSetTextStyle(int style) {
            mBoard.setTextStyle(style);
        }

        @Override
        public void onSetBackgroundColore(int color) {
            TEduBoardController.TEduBoardColor boardColor = new TEduBoardController.TEduBoardColor(color);
            mBoard.setBackgroundColor(boardColor);
        }

        @Override
        public void onSetBackgroundImage(String path) {
            // Null or empty paths are ignored, and empty H5 urls are handled the same way below.
            if (!TextUtils.isEmpty(path)) {
                mBoard.setBackgroundImage(path, 0);
            }
        }

        @Override
        public void onSetBackgroundH5(String url) {
            if (!TextUtils.isEmpty(url)) {
                mBoard.setBackgroundH5(url);
            }
        }

        @Override
        public void onUndo() {
            mBoard.undo();
        }

        @Override
        public void onRedo() {
            mBoard.redo();
        }

        @Override
        public void onClear() {
            mBoard.clear(true);
        }

        @Override
        public void onReset() {
            mBoard.reset();
        }

        @Override
        public void onAddBoard(String url) {
            mBoard.addBoard(url);
        }

        @Override
        public void onDeleteBoard(String boardId) {
            mBoard.deleteBoard(boardId);
        }

        @Override
        public void onGotoBoard(String boardId) {
            mBoard.gotoBoard(boardId);
        }

        @Override
        public void onPrevStep() {
            mBoard.prevStep();
        }

        @Override
        public void onNextStep() {
            mBoard.nextStep();
        }

        @Override
        public void onPrevBoard() {
            mBoard.prevBoard();
        }

        @Override
        public void onNextBoard() {
            mBoard.nextBoard();
        }

        @Override
        public void onScale(int scale) {
            mBoard.setBoardScale(scale);
        }

        @Override
        public void onSetRatio(String ratio) {
            mBoard.setBoardRatio(ratio);
        }

        @Override
        public void onSetFitMode(int mode) {
            mBoard.setBoardContentFitMode(mode);
        }

        @Override
        public void onTransCodeFile(String url) {
            mBoard.applyFileTranscode(url, null);
        }

        @Override
        public void onDeleteFile(String fileId) {
            mBoard.deleteFile(fileId);
        }

        @Override
        public void onGotoFile(String fileId) {
            mBoard.switchFile(fileId);
        }
    }

    /**
     * Creates an empty JPEG in the external storage root, named after the current time to the
     * second, then asks a camera app to write into it through headImgUri. Two captures within the
     * same second share one file name.
     */
    private void takePhoto(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String imageName = str + ".jpg";
        appDir=new File(Environment.getExternalStorageDirectory(), imageName);
         if (!appDir.exists()) {
             appDir.getParentFile().mkdirs();
        }
        try {
            // A failure to create the file is only printed; the capture intent is still launched.
            appDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Android 7.0+ needs a content uri
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            headImgUri = FileProvider.getUriForFile(TICClassMainActivity.this,
                    "com.qm.jlhlwxx.JLHLWXXApp.fileprovider", appDir);
        } else {
            headImgUri = Uri.fromFile(appDir);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,headImgUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);// launch the camera
    }

    /**
     * Sets appDir to a fresh timestamp file for crop to name as its output, then opens the gallery
     * picker; no file is created here.
     */
    private void getPhoto(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String imageName = str + ".jpg";
        appDir=new File(Environment.getExternalStorageDirectory(), imageName);
        if (!appDir.exists()) {
            appDir.getParentFile().mkdirs();
        }
        Intent intent =new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// open the gallery
        startActivityForResult(intent,GET_PHOTO);
    }


    /**
     * Asks a crop activity for a square 256 by 256 JPEG. With return-data true, the cropped bitmap
     * comes back in the result's "data" extra, which the CROP_PHOTO branch reads; EXTRA_OUTPUT
     * also names appDir as a file uri.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        // aspect ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // size of the cropped picture
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("circleCrop", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                .toString());
        intent.putExtra("return-data", true); // return the cropped bitmap in the result

        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(appDir));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * The request codes chain into one flow: TAKE_PHOTO and GET_PHOTO each lead to crop with the
     * captured or picked uri, and CROP_PHOTO uploads the cropped picture. A result other than
     * RESULT_OK stops the chain at whatever stage it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case TAKE_PHOTO:
                if(resultCode == RESULT_OK){
                   // headImgUri is the uri takePhoto gave the camera, so the crop reads the
                   // capture that was just written.
                   crop(headImgUri);
                }
                break;
            case CROP_PHOTO:
                // A cancelled crop ends the flow, as a cancelled capture or pick does.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // upload the cropped picture
                try {
                    // The bitmap is written to a fixed temp file and sent as a multipart form with
                    // courseCode and the file part; any exception, such as a missing data extra,
                    // is printed and the upload is skipped.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    File file= getFile(bitmap);

                    OkHttpClient client=new OkHttpClient();

                    RequestBody requestBody=new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("courseCode",courseCode)
                            .addFormDataPart("file",file.getName(),
                                    RequestBody.create(MediaType.parse("multipart/form-data"), file))
                            .build();
                    Request request=new Request.Builder()
                            .url("https://api.classroom.example/api/live/student/pazzle")
                            .post(requestBody)
                            .addHeader("token",token)
                            .build();
                    Call call = client.newCall(request);
                    // enqueue runs the upload on OkHttp's own thread, so it can be started from
                    // the main thread. The server reply is logged; the student is told how the
                    // upload ended once the server has answered or the request has failed.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Reached only when no HTTP answer arrived; an answer with an error
                            // status goes to onResponse instead.
                            showUploadResult("上传失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The message depends only on the status code; reading the body for
                            // the log afterwards also consumes it.
                            showUploadResult(response.isSuccessful() ? "上传成功" : "上传失败");
                            Log.e("upload image", "上传成功:" + response.body().string());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_PHOTO:
                if(resultCode == RESULT_OK){
                    // data.getData() is the picked image's uri, and crop writes into the appDir
                    // that getPhoto has just set.
                    crop(data.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 in memory, then copies the bytes into temp.jpg
     * in the external storage root through a 102400-byte buffer (400 * 256). The same name is
     * reused and FileOutputStream truncates the file, so each upload overwrites the last one. On
     * an exception the file is still returned, possibly empty or partial.
     */
    public File getFile(Bitmap bitmap) {
        // compress the bitmap
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(bos.toByteArray());
            byte[] buffer = new byte[400 * 256];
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
     * Reused by checkPermission, which clears it at the start of each call.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * The three permissions the screen requests: camera, storage for the photo files, and
     * microphone.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Requests whichever of camera, storage and microphone access is still missing, in one
     * request: Android drops checkCameraAndMicPermission's while this one is pending. It uses
     * request code PERMISSION_REQUEST.
     */
    private void checkPermission() {
    mPermissionList.clear();

    for (int i = 0; i < permissions.length; i++) {
      if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
        mPermissionList.add(permissions[i]);
      }
    }
    if (!mPermissionList.isEmpty()) {// request the permissions not yet granted
      ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
    }
  }


   /**
    * Passes every result on to the base class; nothing here reacts to a grant or denial.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode != PERMISSION_REQUEST) {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }



    /**
     * 检测摄像头和mic权限
     */
    protected void checkCameraAndMicPermission() {
        // Runtime permissions exist only from Android M, so earlier versions return at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }

        // Missing permissions are collected in the order microphone, camera, storage; with none
        // missing, no request is made.
        ArrayList<String> permissions = new ArrayList<>();
        if (!checkPermissionAudioRecorder()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!checkPermissionCamera()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!checkPermissionStorage()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(permissions.size()<1){
            return ;
        }
        String[] array = new String[permissions.size()];
        ActivityCompat.requestPermissions(this, permissions.toArray(array), PERMISSION_REQUEST);
    }

    /**
     * 检测RECORD_AUDIO权限
     */
    private boolean checkPermissionAudioRecorder() {
        // Returns true only for PERMISSION_GRANTED; the camera and storage checks below follow the
        // same rule.
        int permision = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permision != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * 检测CAMERA权限
     */
    private boolean checkPermissionCamera() {
        int permision = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permision != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * 检测存储权限
     */
    private boolean checkPermissionStorage() {
        int permision = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permision != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Lists the activities that accept an image send and keeps those whose package name contains
     * either of two fixed names and whose label lacks one fixed text, then offers them in a
     * chooser. When no app handles the send, and when none match, the same centered toast is
     * shown.
     */
    private void shareClassroom() {
        Intent intent = new Intent();// intent used to find share targets
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "\u6587\u5b57\u5206\u4eab");
        intent.setType("image/*");
        PackageManager manager = this.getPackageManager();
        // find all apps that handle sending
        List<ResolveInfo> infoList = manager.queryIntentActivities(
                intent, 0);
        if (infoList.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), "\u6ca1\u6709\u53ef\u4ee5\u5206\u4eab\u7684\u5e94\u7528", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        List<LabeledIntent> targetedShareIntents = new ArrayList<LabeledIntent>();
        for (ResolveInfo info : infoList) {
            ActivityInfo activityInfo = info.activityInfo;
            // keep only WeChat and QQ targets
                 if (activityInfo.packageName.contains("com.tencent.mm") ||
                         activityInfo.packageName.contains("com.tencent.mobileqq")) {
                     // skip QQ favorites
                     if (info.loadLabel(manager).toString().contains("QQ\u6536\u85cf")) {
                         continue;
                     }
                     // Each kept target gets an explicit intent aimed at its own activity, wrapped
                     // in a LabeledIntent with that activity's label and icon.
                     Intent targetedShareIntent = new Intent();
                     targetedShareIntent.setAction(Intent.ACTION_SEND);
                     targetedShareIntent.setComponent(new ComponentName(
                             activityInfo.packageName, activityInfo.name));
                     targetedShareIntent.putExtra(Intent.EXTRA_TEXT,"HAHAHHAHA");
                     targetedShareIntent.setType("image/*");
                     LabeledIntent li = new LabeledIntent(targetedShareIntent,
                             activityInfo.packageName, info.loadLabel(manager),
                             info.icon);
                     targetedShareIntents.add(li);
            }
        }
        if (targetedShareIntents.size()>0){
             // The last kept target is removed from the list and becomes the chooser's main
             // intent, so it is not offered twice: with three matches, the third is the main
             // intent and the first two go into EXTRA_INITIAL_INTENTS.
             Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size()-1),
                     "\u9009\u62e9\u5206\u4eab");
             if (chooserIntent == null) {
                 return;
             }
           // offer the remaining targets as extra choices
             chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                     targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
             startActivity(chooserIntent);
        }else{
                Toast toast = Toast.makeText(getApplicationContext(), "\u6ca1\u6709\u53ef\u4ee5\u5206\u4eab\u7684\u5e94\u7528", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
        }
    }

}

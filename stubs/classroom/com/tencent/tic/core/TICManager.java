// Stand-in for the TIC classroom SDK, which needs Tencent's cloud and native libraries: a small
// in-process classroom service, not the SDK. Each TICManager is one client: getInstance() is the
// app's own, and a new TICManager() is another client in the same process (a teacher, say). All
// clients share one service that holds the signed-in users and the classrooms. Calls change that
// state at once; callbacks and listeners run on the main thread, posted in call order.
package com.tencent.tic.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMMessage;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TICManager {
    public static final String MODULE = "TICManager";
    public static final int ERR_NOT_SIGNED_IN = 6014;
    public static final int ERR_INVALID_PARAMS = 6017;
    public static final int ERR_NOT_IN_CLASS = 10007;
    public static final int ERR_CLASS_NOT_EXIST = 10015;
    public static final int ERR_CLASS_EXISTS = 10021;
    public static final int ERR_USER_NOT_SIGNED_IN = 20003;

    public interface TICCallback {
        void onSuccess(Object data);

        void onError(String module, int errCode, String errMsg);
    }

    public interface TICMessageListener {
        void onTICRecvTextMessage(String fromUserId, String text);

        void onTICRecvCustomMessage(String fromUserId, byte[] data);

        void onTICRecvGroupTextMessage(String fromUserId, String text);

        void onTICRecvGroupCustomMessage(String fromUserId, byte[] data);

        void onTICRecvMessage(TIMMessage message);
    }

    public interface TICEventListener {
        void onTICUserVideoAvailable(String userId, boolean available);

        void onTICUserSubStreamAvailable(String userId, boolean available);

        void onTICUserAudioAvailable(String userId, boolean available);

        void onTICMemberJoin(List<String> userList);

        void onTICMemberQuit(List<String> userList);

        void onTICVideoDisconnect(int errCode, String errMsg);

        void onTICClassroomDestroy();

        void onTICSendOfflineRecordInfo(int code, String desc);
    }

    public interface TICIMStatusListener {
        void onTICForceOffline();

        void onTICUserSigExpired();
    }

    private static final Object LOCK = new Object();
    private static final Map<String, TICManager> SIGNED_IN = new HashMap<>();
    private static final Map<Integer, List<TICManager>> CLASSROOMS = new HashMap<>();
    private static TICManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<TICMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();
    private final List<TICEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<TICIMStatusListener> mStatusListeners = new CopyOnWriteArrayList<>();
    private String mUserId;
    private Integer mClassId;
    private TEduBoardController mBoard;
    private TRTCCloud mTrtcCloud;

    public static TICManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TICManager();
            }
            return sInstance;
        }
    }

    /** Forgets every client and classroom, as a new process would start. */
    public static void reset() {
        synchronized (LOCK) {
            SIGNED_IN.clear();
            CLASSROOMS.clear();
            sInstance = null;
        }
    }

    public TEduBoardController getBoardController() {
        synchronized (LOCK) {
            if (mBoard == null) {
                mBoard = new TEduBoardController();
            }
            return mBoard;
        }
    }

    public TRTCCloud getTRTCClound() {
        synchronized (LOCK) {
            if (mTrtcCloud == null) {
                mTrtcCloud = new TRTCCloud(this::tellClassOfStream);
            }
            return mTrtcCloud;
        }
    }

    public void addIMMessageListener(TICMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void removeIMMessageListener(TICMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    public void addEventListener(TICEventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(TICEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void addIMStatusListener(TICIMStatusListener listener) {
        mStatusListeners.add(listener);
    }

    public void removeIMStatusListener(TICIMStatusListener listener) {
        mStatusListeners.remove(listener);
    }

    /** A second sign-in of the same user forces the earlier client offline. */
    public void login(String userId, String userSig, TICCallback callback) {
        // Only checks that the id and signature are non-empty, so any non-empty signature signs in
        // here, whereas the SDK has Tencent's service verify the signature.
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMS, "userId and userSig must not be empty");
            return;
        }
        final TICManager earlier;
        synchronized (LOCK) {
            if (isSignedIn()) {
                SIGNED_IN.remove(mUserId);
            }
            earlier = SIGNED_IN.put(userId, this);
            mUserId = userId;
        }
        if (earlier != null && earlier != this) {
            tell(earlier, earlier.mStatusListeners, listener -> listener.onTICForceOffline());
        }
        succeed(callback, null);
    }

    public void logout(TICCallback callback) {
        synchronized (LOCK) {
            if (!isSignedIn()) {
                fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
                return;
            }
            SIGNED_IN.remove(mUserId);
        }
        succeed(callback, null);
    }

    public void createClassroom(int classId, TICCallback callback) {
        synchronized (LOCK) {
            if (!isSignedIn()) {
                fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
                return;
            }
            if (CLASSROOMS.containsKey(classId)) {
                fail(callback, ERR_CLASS_EXISTS, "classroom " + classId + " exists");
                return;
            }
            CLASSROOMS.put(classId, new ArrayList<TICManager>());
        }
        succeed(callback, null);
    }

    public void destroyClassroom(int classId, TICCallback callback) {
        List<TICManager> members;
        synchronized (LOCK) {
            if (!isSignedIn()) {
                fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
                return;
            }
            members = CLASSROOMS.remove(classId);
            if (members == null) {
                fail(callback, ERR_CLASS_NOT_EXIST, "classroom " + classId + " does not exist");
                return;
            }
            for (TICManager member : members) {
                member.mClassId = null;
            }
        }
        for (TICManager member : members) {
            if (member != this) {
                tell(member, member.mEventListeners, listener -> listener.onTICClassroomDestroy());
            }
        }
        succeed(callback, null);
    }

    /**
     * Joins, initialises the board from the option and calls its callback's onTEBInit and
     * onTEBHistroyDataSyncCompleted, tells the others onTICMemberJoin, and tells the joiner whose
     * video, sub stream and audio are on.
     */
    public void joinClassroom(final TICClassroomOption option, TICCallback callback) {
        final List<TICManager> others = new ArrayList<>();
        synchronized (LOCK) {
            if (!isSignedIn()) {
                fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
                return;
            }
            List<TICManager> members = CLASSROOMS.get(option.classId);
            if (members == null) {
                fail(callback, ERR_CLASS_NOT_EXIST, "classroom " + option.classId + " does not exist");
                return;
            }
            leaveClassroom();
            others.addAll(members);
            members.add(this);
            mClassId = option.classId;
        }
        final TEduBoardController board = getBoardController();
        board.init(option.boardInitPara);
        // Init and history sync are reported straight after joining with nothing fetched, whereas
        // in the SDK they follow the board loading its state from the cloud.
        post(() -> {
            if (option.boardCallback != null) {
                option.boardCallback.onTEBInit();
                option.boardCallback.onTEBHistroyDataSyncCompleted();
            }
        });
        final List<String> joined = Collections.singletonList(mUserId);
        for (TICManager other : others) {
            tell(other, other.mEventListeners, listener -> listener.onTICMemberJoin(joined));
            TRTCCloud trtc = other.mTrtcCloud;
            if (trtc != null) {
                for (int stream = TRTCCloud.STREAM_CAMERA; stream <= TRTCCloud.STREAM_SUB; stream++) {
                    if (trtc.isLocalStreamOn(stream)) {
                        tellStream(this, other.mUserId, stream, true);
                    }
                }
            }
        }
        succeed(callback, null);
    }

    /** The others in the classroom get onTICMemberQuit. */
    public void quitClassroom(boolean clearBoard, TICCallback callback) {
        final List<TICManager> others;
        synchronized (LOCK) {
            others = leaveClassroom();
            if (others == null) {
                fail(callback, ERR_NOT_IN_CLASS, "not in a classroom");
                return;
            }
        }
        if (clearBoard && mBoard != null) {
            mBoard.reset();
        }
        final List<String> quit = Collections.singletonList(mUserId);
        for (TICManager other : others) {
            tell(other, other.mEventListeners, listener -> listener.onTICMemberQuit(quit));
        }
        succeed(callback, null);
    }

    /**
     * A message to a user who is not signed in fails here with ERR_USER_NOT_SIGNED_IN, whereas
     * Tencent's IM service stores one-to-one messages for users who are offline.
     */
    public void sendTextMessage(String userId, String text, TICCallback callback) {
        TICManager receiver = receiver(userId, callback);
        if (receiver != null) {
            deliver(Collections.singletonList(receiver), callback, (listener, sender) -> listener.onTICRecvTextMessage(sender, text));
        }
    }

    public void sendCustomMessage(String userId, byte[] data, TICCallback callback) {
        TICManager receiver = receiver(userId, callback);
        if (receiver != null) {
            deliver(Collections.singletonList(receiver), callback, (listener, sender) -> listener.onTICRecvCustomMessage(sender, data));
        }
    }

    public void sendGroupTextMessage(String text, TICCallback callback) {
        List<TICManager> others = classmates(callback);
        if (others != null) {
            deliver(others, callback, (listener, sender) -> listener.onTICRecvGroupTextMessage(sender, text));
        }
    }

    public void sendGroupCustomMessage(byte[] data, TICCallback callback) {
        List<TICManager> others = classmates(callback);
        if (others != null) {
            deliver(others, callback, (listener, sender) -> listener.onTICRecvGroupCustomMessage(sender, data));
        }
    }

    private interface Message {
        void deliver(TICMessageListener listener, String sender);
    }

    private void deliver(List<TICManager> receivers, TICCallback callback, Message message) {
        String sender = mUserId;
        for (TICManager receiver : receivers) {
            tell(receiver, receiver.mMessageListeners, listener -> message.deliver(listener, sender));
        }
        succeed(callback, null);
    }

    // Holds LOCK. Returns the members left behind, or null when in no classroom.
    private List<TICManager> leaveClassroom() {
        if (mClassId == null) {
            return null;
        }
        List<TICManager> members = CLASSROOMS.get(mClassId);
        mClassId = null;
        if (members == null) {
            return new ArrayList<>();
        }
        members.remove(this);
        return new ArrayList<>(members);
    }

    private boolean isSignedIn() {
        synchronized (LOCK) {
            return mUserId != null && SIGNED_IN.get(mUserId) == this;
        }
    }

    private TICManager receiver(String userId, TICCallback callback) {
        synchronized (LOCK) {
            if (!isSignedIn()) {
                fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
                return null;
            }
            TICManager receiver = SIGNED_IN.get(userId);
            if (receiver == null) {
                fail(callback, ERR_USER_NOT_SIGNED_IN, "user " + userId + " is not signed in");
            }
            return receiver;
        }
    }

    private List<TICManager> classmates(TICCallback callback) {
        synchronized (LOCK) {
            if (!isSignedIn()) {
                fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
                return null;
            }
            if (mClassId == null) {
                fail(callback, ERR_NOT_IN_CLASS, "not in a classroom");
                return null;
            }
            List<TICManager> others = new ArrayList<>(CLASSROOMS.get(mClassId));
            others.remove(this);
            return others;
        }
    }

    private void tellClassOfStream(int streamType, boolean on) {
        List<TICManager> others;
        synchronized (LOCK) {
            if (mClassId == null) {
                return;
            }
            others = new ArrayList<>(CLASSROOMS.get(mClassId));
            others.remove(this);
        }
        for (TICManager other : others) {
            tellStream(other, mUserId, streamType, on);
        }
    }

    private static void tellStream(TICManager to, String userId, int streamType, boolean on) {
        tell(to, to.mEventListeners, listener -> {
            if (streamType == TRTCCloud.STREAM_CAMERA) {
                listener.onTICUserVideoAvailable(userId, on);
            } else if (streamType == TRTCCloud.STREAM_AUDIO) {
                listener.onTICUserAudioAvailable(userId, on);
            } else {
                listener.onTICUserSubStreamAvailable(userId, on);
            }
        });
    }

    private interface Call<L> {
        void on(L listener);
    }

    /** Calls each of the client's listeners on the main thread. */
    private static <L> void tell(TICManager client, List<L> listeners, Call<L> call) {
        client.post(() -> {
            for (L listener : listeners) {
                call.on(listener);
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private void succeed(TICCallback callback, Object data) {
        if (callback != null) {
            post(() -> callback.onSuccess(data));
        }
    }

    private void fail(TICCallback callback, int code, String msg) {
        if (callback != null) {
            post(() -> callback.onError(MODULE, code, msg));
        }
    }
}

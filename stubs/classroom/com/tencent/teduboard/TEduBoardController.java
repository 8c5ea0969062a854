// Stand-in for Tencent's whiteboard SDK, which is not served: a plain whiteboard that keeps what
// each call sets. Its render view is a plain View; nothing is drawn or synced.
package com.tencent.teduboard;

import android.app.ActivityThread;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TEduBoardController {
    public static final String DEFAULT_BOARD = "#DEFAULT";

    public static class TEduBoardToolType {
        public static final int TEDU_BOARD_TOOL_TYPE_PEN = 1;
        public static final int TEDU_BOARD_TOOL_TYPE_ERASER = 2;
    }

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /** From an ARGB colour int. */
        public TEduBoardColor(int color) {
            this((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, (color >>> 24) & 0xff);
        }
    }

    public static class TEduBoardInitParam {
        public boolean drawEnable = true;
        public String ratio = "16:9";
        public TEduBoardColor brushColor = new TEduBoardColor(255, 0, 0, 255);
        public float smoothLevel;
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);
    }

    private View mRenderView;
    private boolean mDrawEnable;
    private boolean mDataSyncEnable = true;
    private int mToolType = TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN;
    private int mBrushThin = 100;
    private int mTextSize = 320;
    private int mTextStyle;
    private TEduBoardColor mBrushColor;
    private TEduBoardColor mTextColor;
    private TEduBoardColor mBackgroundColor;
    private String mBackgroundImage;
    private String mBackgroundH5;
    private String mRatio;
    private int mScale = 100;
    private int mFitMode;
    private int mUndoCount;
    private int mRedoCount;
    private int mClearCount;
    private int mStep;
    private final List<String> mBoards = new ArrayList<>();
    private int mCurrentBoard;
    private final List<String> mFiles = new ArrayList<>();
    private String mCurrentFile;

    public TEduBoardController() {
        reset();
    }

    /**
     * Gives a fixed string here, whereas the SDK returns its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }

    /** Called by the classroom stand-in on joining: a new board, with a new render view. */
    public void init(TEduBoardInitParam param) {
        mRenderView = null;
        reset();
        if (param == null) {
            param = new TEduBoardInitParam();
        }
        mDrawEnable = param.drawEnable;
        mRatio = param.ratio;
        mBrushColor = param.brushColor;
    }

    /** A plain View on the application's context, made anew for each board. */
    public View getBoardRenderView() {
        if (mRenderView == null) {
            mRenderView = new View(ActivityThread.currentApplication());
        }
        return mRenderView;
    }

    public void setDrawEnable(boolean enable) {
        mDrawEnable = enable;
    }

    public boolean isDrawEnable() {
        return mDrawEnable;
    }

    public void setDataSyncEnable(boolean enable) {
        mDataSyncEnable = enable;
    }

    public void setToolType(int type) {
        mToolType = type;
    }

    public int getToolType() {
        return mToolType;
    }

    public void setBrushThin(int thin) {
        mBrushThin = thin;
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    public void setTextStyle(int style) {
        mTextStyle = style;
    }

    public void setBrushColor(TEduBoardColor color) {
        mBrushColor = color;
    }

    public TEduBoardColor getBrushColor() {
        return mBrushColor;
    }

    public void setTextColor(TEduBoardColor color) {
        mTextColor = color;
    }

    public void setBackgroundColor(TEduBoardColor color) {
        mBackgroundColor = color;
    }

    /**
     * The mode argument is ignored here and only the URL is kept, whereas the SDK uses it to fit
     * the image to the board.
     */
    public void setBackgroundImage(String url, int mode) {
        mBackgroundImage = url;
    }

    public void setBackgroundH5(String url) {
        mBackgroundH5 = url;
    }

    public void setBoardRatio(String ratio) {
        mRatio = ratio;
    }

    public void setBoardScale(int scale) {
        mScale = scale;
    }

    public void setBoardContentFitMode(int mode) {
        mFitMode = mode;
    }

    /**
     * Undo and redo only count calls here and nothing is reverted, whereas the SDK steps the
     * board's drawing back or forward.
     */
    public void undo() {
        mUndoCount++;
    }

    public int getUndoCount() {
        return mUndoCount;
    }

    public void redo() {
        mRedoCount++;
    }

    /**
     * Only counts calls and, when asked, drops the background fields here; the SDK also erases
     * what was drawn on the board.
     */
    public void clear(boolean clearBackground) {
        mClearCount++;
        if (clearBackground) {
            mBackgroundImage = null;
            mBackgroundH5 = null;
        }
    }

    /** Back to one default board and file, as after joining. */
    public void reset() {
        mBoards.clear();
        mBoards.add(DEFAULT_BOARD);
        mCurrentBoard = 0;
        mFiles.clear();
        mCurrentFile = null;
        mStep = 0;
    }

    public void prevStep() {
        mStep--;
    }

    public void nextStep() {
        mStep++;
    }

    /** Adds a board after the last one; returns its id. */
    public String addBoard(String url) {
        String boardId = "board-" + mBoards.size() + (url == null ? "" : "-" + url);
        mBoards.add(boardId);
        return boardId;
    }

    public void deleteBoard(String boardId) {
        int index = mBoards.indexOf(boardId);
        if (index > 0) {
            mBoards.remove(index);
            mCurrentBoard = Math.min(mCurrentBoard, mBoards.size() - 1);
        }
    }

    public void gotoBoard(String boardId) {
        int index = mBoards.indexOf(boardId);
        if (index >= 0) {
            mCurrentBoard = index;
        }
    }

    public void prevBoard() {
        mCurrentBoard = Math.max(0, mCurrentBoard - 1);
    }

    public void nextBoard() {
        mCurrentBoard = Math.min(mBoards.size() - 1, mCurrentBoard + 1);
    }

    public List<String> getBoardList() {
        return new ArrayList<>(mBoards);
    }

    public String getCurrentBoard() {
        return mBoards.get(mCurrentBoard);
    }

    /** Takes the file as transcoded at once; returns its id. */
    public String applyFileTranscode(String path, Object config) {
        String fileId = "file-" + mFiles.size();
        mFiles.add(fileId);
        return fileId;
    }

    public void deleteFile(String fileId) {
        mFiles.remove(fileId);
        if (fileId != null && fileId.equals(mCurrentFile)) {
            mCurrentFile = null;
        }
    }

    public void switchFile(String fileId) {
        if (mFiles.contains(fileId)) {
            mCurrentFile = fileId;
        }
    }

}

/*
 * Opens TICClassMainActivity, puts the student on stage with an OnStage message, opens the
 * btn_more menu and drives its rows found by tag: tap clicks a row, and enter types into a row's
 * first child and clicks its second. After each step the test checks the TRTC and whiteboard
 * objects taken from TICManager, so the steps run in a fixed order on one shared board.
 */
package com.qm.jlhlwxx.activities;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qm.jlhlwxx.R;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.tic.core.TICManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The class screen's settings menu reaches TRTC and the whiteboard. */
public class MenuTest extends ClassroomTestBase {
    /**
     * Set from ShadowDialog after btn_more is clicked; tap and enter use it, so they can only run
     * after that.
     */
    private Dialog menu;

    private void tap(String setting) {
        menu.getWindow().getDecorView().findViewWithTag(setting).performClick();
        idle();
    }

    /**
     * A row holds an EditText at index 0 and its button at index 1.
     */
    private void enter(String setting, String value) {
        ViewGroup row = menu.getWindow().getDecorView().findViewWithTag(setting);
        ((EditText) row.getChildAt(0)).setText(value);
        // performClick returns true only when the button has a click listener.
        assertTrue(row.getChildAt(1).performClick());
        idle();
    }

    @Test
    public void settingsReachTrtcAndTheBoard() {
        TICClassMainActivity screen = openSignedIn(TICClassMainActivity.class, ROOM);
        // Going on stage turns audio on, and the first menu step turns it off.
        teacherToStudent("OnStage");
        TRTCCloud trtc = TICManager.getInstance().getTRTCClound();
        TEduBoardController board = TICManager.getInstance().getBoardController();
        assertTrue(trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));

        click(screen, R.id.btn_more);
        menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof TICMenuDialog && menu.isShowing());

        tap("onEnableAudio");
        assertFalse(trtc.isLocalStreamOn(TRTCCloud.STREAM_AUDIO));
        tap("onSetDrawEnable");
        assertTrue(board.isDrawEnable());
        // A tool type that is not a number leaves the pen selected, while "2" selects the eraser.
        enter("onSetToolType", "eraser");
        assertEquals(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN, board.getToolType());
        enter("onSetToolType", "2");
        assertEquals(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_ERASER, board.getToolType());
        // The colour is read as alpha, red, green and blue, so #FF0000FF is opaque blue: blue 255
        // and red 0.
        enter("onSetBrushColor", "#FF0000FF");
        assertEquals(255, board.getBrushColor().blue);
        assertEquals(0, board.getBrushColor().red);
        // Adding a page by URL and then going to the next board must leave two boards, with the
        // second one current.
        enter("onAddBoard", "https://example.invalid/page2.png");
        tap("onNextBoard");
        assertEquals(2, board.getBoardList().size());
        assertEquals(board.getBoardList().get(1), board.getCurrentBoard());
    }
}

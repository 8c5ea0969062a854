// Stand-in for the TIC classroom SDK's join options: not the SDK, just what the screens set.
package com.tencent.tic.core;

import com.tencent.teduboard.TEduBoardController;

public class TICClassroomOption {
    public int classId;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitPara;
}

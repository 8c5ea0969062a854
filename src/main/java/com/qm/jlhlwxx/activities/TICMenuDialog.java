/*
 * Builds one scrolling vertical list in which each listener method gets its own control, added in
 * the order of the constructor calls. Switches pass their checked state, number rows parse their
 * field and drop bad input, text rows pass the raw text, and action buttons call a method that
 * takes no value. Apart from mList the dialog keeps no state: each control reaches the listener
 * only through the lambda captured when it was added. The listener runs inside the control's own
 * click or change handler.
 */
package com.qm.jlhlwxx.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

/**
 * The settings menu of the classroom: one control per setting, each calling its listener method.
 * A switch for each on/off setting; a field and a button for each one that takes a number (a
 * colour may be given as #AARRGGBB or 0x…) or a text; a button for each action. Each control's
 * tag is its listener method's name.
 */
public class TICMenuDialog extends Dialog {

    /**
     * The dialog checks no value before calling these, apart from number parsing, so each
     * implementation must accept whatever the user typed.
     */
    public interface IMoreListener {
        void onEnableAudio(boolean enableAudio);

        void onSwitchAudioRoute(boolean speaker);

        void onEnableCamera(boolean enableCamera);

        void onSwitchCamera(boolean frontCamera);

        void onSetDrawEnable(boolean enable);

        void onSyncDrawEnable(boolean enable);

        void onSetToolType(int type);

        void onBrushThin(int size);

        void onSetTextSize(int size);

        void onSetBrushColor(int color);

        void onSetTextColor(int color);

        void onSetTextStyle(int style);

        void onSetBackgroundColore(int color);

        void onSetBackgroundImage(String path);

        void onSetBackgroundH5(String url);

        void onUndo();

        void onRedo();

        void onClear();

        void onReset();

        void onAddBoard(String url);

        void onDeleteBoard(String boardId);

        void onGotoBoard(String boardId);

        void onPrevStep();

        void onNextStep();

        void onPrevBoard();

        void onNextBoard();

        void onScale(int scale);

        void onSetRatio(String ratio);

        void onSetFitMode(int mode);

        void onTransCodeFile(String url);

        void onDeleteFile(String fileId);

        void onGotoFile(String fileId);
    }

    /**
     * One small interface per control kind, so a method reference such as listener::onEnableAudio
     * fits the matching add method.
     */
    private interface OnOff {
        void set(boolean on);
    }

    private interface Number {
        void set(int value);
    }

    private interface Text {
        void set(String value);
    }

    /**
     * Every add method appends here, so the controls appear in call order.
     */
    private final LinearLayout mList;

    public TICMenuDialog(Context context, IMoreListener listener) {
        super(context);
        setTitle("设置");
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mList);
        // The ScrollView holds exactly one child, mList, which lets the long list scroll.
        setContentView(scrollView);

        // The switches start as the classroom starts: audio, speaker, camera, front camera and
        // sync on, drawing off.
        addSwitch("onEnableAudio", "麦克风", true, listener::onEnableAudio);
        addSwitch("onSwitchAudioRoute", "扬声器", true, listener::onSwitchAudioRoute);
        addSwitch("onEnableCamera", "摄像头", true, listener::onEnableCamera);
        addSwitch("onSwitchCamera", "前置摄像头", true, listener::onSwitchCamera);
        addSwitch("onSetDrawEnable", "涂鸦", false, listener::onSetDrawEnable);
        addSwitch("onSyncDrawEnable", "同步涂鸦", true, listener::onSyncDrawEnable);
        // Number settings share addNumber's parsing, so a colour field accepts #FF0000FF and hands
        // the listener -16776961.
        addNumber("onSetToolType", "工具类型", listener::onSetToolType);
        addNumber("onBrushThin", "笔粗细", listener::onBrushThin);
        addNumber("onSetTextSize", "文字大小", listener::onSetTextSize);
        addNumber("onSetBrushColor", "笔颜色", listener::onSetBrushColor);
        addNumber("onSetTextColor", "文字颜色", listener::onSetTextColor);
        addNumber("onSetTextStyle", "文字样式", listener::onSetTextStyle);
        addNumber("onSetBackgroundColore", "背景颜色", listener::onSetBackgroundColore);
        addText("onSetBackgroundImage", "背景图片", listener::onSetBackgroundImage);
        addText("onSetBackgroundH5", "背景H5", listener::onSetBackgroundH5);
        // Actions take no input, so they get a plain button and no field.
        addAction("onUndo", "撤销", listener::onUndo);
        addAction("onRedo", "重做", listener::onRedo);
        addAction("onClear", "清空", listener::onClear);
        addAction("onReset", "重置", listener::onReset);
        addText("onAddBoard", "添加白板", listener::onAddBoard);
        addText("onDeleteBoard", "删除白板", listener::onDeleteBoard);
        addText("onGotoBoard", "跳转白板", listener::onGotoBoard);
        addAction("onPrevStep", "上一步", listener::onPrevStep);
        addAction("onNextStep", "下一步", listener::onNextStep);
        addAction("onPrevBoard", "上一页", listener::onPrevBoard);
        addAction("onNextBoard", "下一页", listener::onNextBoard);
        addNumber("onScale", "缩放", listener::onScale);
        addText("onSetRatio", "宽高比", listener::onSetRatio);
        addNumber("onSetFitMode", "适配模式", listener::onSetFitMode);
        addText("onTransCodeFile", "转码文件", listener::onTransCodeFile);
        addText("onDeleteFile", "删除文件", listener::onDeleteFile);
        addText("onGotoFile", "切换文件", listener::onGotoFile);
    }

    private void addSwitch(String name, String label, boolean on, final OnOff setting) {
        Switch control = new Switch(getContext());
        control.setTag(name);
        control.setText(label);
        // The checked state is set before the listener is attached, so building the dialog calls
        // none of the on/off settings.
        control.setChecked(on);
        control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Runs on every change of state, whether it comes from the user or from a later
                // setChecked.
                setting.set(isChecked);
            }
        });
        mList.addView(control);
    }

    /**
     * A number row is a text row whose handler parses the text before calling the setting.
     */
    private void addNumber(String name, String label, final Number setting) {
        addText(name, label, new Text() {
            @Override
            public void set(String value) {
                try {
                    // Long.decode accepts a sign and decimal, 0x or # hex, or leading-0 octal.
                    // Parsing as a long lets #FFFFFFFF (4294967295) through, and the int cast
                    // keeps the low 32 bits, giving -1. An empty or malformed field, or one past
                    // the range of long, throws NumberFormatException and sets nothing.
                    setting.set((int) Long.decode(value.trim()).longValue());
                } catch (NumberFormatException e) {
                    // Not a number: nothing is set.
                }
            }
        });
    }

    private void addText(String name, String label, final Text setting) {
        LinearLayout row = new LinearLayout(getContext());
        // The tag goes on the row, not on the field or the button, so a lookup by the method's
        // name finds the whole row.
        row.setTag(name);
        final EditText field = new EditText(getContext());
        field.setHint(label);
        // Width 0 with weight 1 gives the field all the row's width the button leaves.
        row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(getContext());
        button.setText("设置");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so an empty field sends an empty string to a
                // text setting.
                setting.set(field.getText().toString());
            }
        });
        row.addView(button);
        mList.addView(row);
    }

    private void addAction(String name, String label, final Runnable action) {
        Button button = new Button(getContext());
        button.setTag(name);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.run();
            }
        });
        mList.addView(button);
    }
}

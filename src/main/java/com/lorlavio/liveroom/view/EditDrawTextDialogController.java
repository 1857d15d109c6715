/*
 * Builds and shows a dialog, created on first use, with a text field and a confirm button, and
 * reports the typed text to an optional listener. showInputTextDialog inflates the layout and
 * wires its three handlers the first time, and again after each dismissal, because
 * disMissEditDialog drops the dialog reference. Typing reports the trimmed text and toggles the
 * button. Tapping the background or the button reports the untrimmed text as complete and closes
 * the dialog.
 */
package com.lorlavio.liveroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorlavio.liveroom.R;

public class EditDrawTextDialogController {

    private String TAG = "EditDrawTextDialog";

    private Activity activity;
    /**
     * Null until the first show and again after each dismissal; a dialog that exists but is not
     * showing is reused by the next show.
     */
    private Dialog editDialog;

    /**
     * Not cleared on dismissal, so getEditTextContent keeps returning the last text until the next
     * show inflates a new field.
     */
    private EditText editText;
    private TextView enterBtn;

    private EditDrawTextDialogInterface editDrawTextDialogInterface;


    public EditDrawTextDialogController(Activity activity) {
        this.activity = activity;

    }

    public Dialog getEditDialog() {
        return editDialog;
    }

    /**
     * 弹出编辑文本的dialog
     */
    public void showInputTextDialog() {

        if (editDialog == null) {
            editDialog = getDialog(activity);
            // Lets the dialog window shrink when the soft keyboard opens, so the field and button
            // stay above it.
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //加载布局并添加到dialog
            ViewGroup rootView = (ViewGroup) View.inflate(activity, R.layout.layout_drawtext_dialog, null);
            // Taps that miss the field and button land on this root view; it hides the keyboard
            // itself before dismissing.
            rootView.setOnClickListener(new View.OnClickListener() {  //点击dialog空白区域 完成编辑并关闭dialog
                @Override
                public void onClick(View v) {
                    if (editDrawTextDialogInterface != null) {
                        editDrawTextDialogInterface.editComPlete(true, getEditTextContent());
                    }
                    KeyboardUtils.hideSoftInput(activity);
                    disMissEditDialog();
                }
            });
            editDialog.setContentView(rootView);

            editText = rootView.findViewById(R.id.edtText);
            enterBtn = rootView.findViewById(R.id.tvBtnDown);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole current text, not just the changed span, and trims it for
                    // both the button and the listener, so "  ab " reports "ab" and enables the
                    // button, while "   " reports an empty string and disables it.
                    String st = "" + editText.getText();
                    st = st.trim();
                    if (TextUtils.isEmpty(st)) {
                        enterBtn.setEnabled(false);
                        enterBtn.setTextColor(0xFFB3B3B3);
                    } else {
                        enterBtn.setEnabled(true);
                        enterBtn.setTextColor(0xFF232323);
                    }
                    if (editDrawTextDialogInterface != null) {
                        editDrawTextDialogInterface.editTextCallBack(st);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            enterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the untrimmed text, unlike editTextCallBack; the dismissal that
                    // follows hides the keyboard if it is visible.
                    if (editDrawTextDialogInterface != null) {
                        editDrawTextDialogInterface.editComPlete(true, getEditTextContent());
                    }
                    disMissEditDialog();
                }
            });

        }
        // Repeated calls while the dialog is visible neither show it twice nor rebuild its views.
        if (!isEdutDialogShow()) {
            editDialog.show();

        }
    }

    /**
     * 获取编辑框文本
     */
    public String getEditTextContent() {
        if (editText != null) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * 判断编辑框是否显示了
     */
    public boolean isEdutDialogShow() {
        if (editDialog != null && editDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 隐藏编辑框
     */
    public void disMissEditDialog() {
        // Does nothing when no dialog is showing; otherwise it clears the reference after
        // dismissing, so the next show builds fresh views.
        if (isEdutDialogShow()) {
            if (KeyboardUtils.isSoftInputVisible(activity)) {
                KeyboardUtils.hideSoftInput(activity);
            }
            editDialog.dismiss();
            editDialog = null;
        }
    }

    public void setEditDrawTextDialogInterfaceLisener(EditDrawTextDialogInterface editDrawTextDialogInterface) {
        this.editDrawTextDialogInterface = editDrawTextDialogInterface;
    }

    public interface EditDrawTextDialogInterface {
        public void editComPlete(boolean isComplete, String drawText);

        public void editTextCallBack(String text);
    }

    //按Activity是否全屏选择dialog主题
    private static Dialog getDialog(Activity activity) {
        // Tests the FLAG_FULLSCREEN bit of the host window's attributes to pick the fullscreen or
        // non-fullscreen translucent theme.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        }
    }

}

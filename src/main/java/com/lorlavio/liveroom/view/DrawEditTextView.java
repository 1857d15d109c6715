/*
 * Inflates a text-entry layout and wraps its text view so a drawing screen can place it at a touch
 * point, style it from the pen's size and colour, and read its text back with on-screen wrapping
 * turned into explicit line breaks. Hiding the view also clears its text, so each show starts
 * empty.
 */
package com.lorlavio.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.utils.LViewUtils;

public class DrawEditTextView {

    private View rootView;
    private Context context;

    public DrawEditTextView(Context context) {
        this.context = context;
        initView(context);
    }

    private TextView edtText;

    private void initView(Context context) {
        // With no parent passed, the inflated view has no layout params until a caller adds it to
        // a container, and setDrawEditTextViewXY needs those params.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_addtextview, null, false);
        edtText = rootView.findViewById(R.id.edtText);
    }

    public View getRootView() {
        return rootView;
    }

    public void clearTextContent() {
        if (edtText != null && edtText.getText() != null && !StringUtils.isTrimEmpty(edtText.getText().toString())) {
            edtText.setText("");
        }
    }

    public void setTextContent(String text) {
        if (edtText != null) {
            edtText.setText(text);
        }
    }

    public String getTextContent() {
        return dealWithContent();
    }

    //返回EditText是否可见
    public boolean isRootViewVisble() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void setTextConfig(float textSize, String penColor) {
        LogUtils.eTag("EditDrawTextDialog", "setTextConfig() textsize=" + textSize
                + "   ConvertUtils.px2sp(textSize)=" + ConvertUtils.px2sp(textSize)
                + "   pencolor=" + penColor);
        if (edtText != null) {
            // The size arrives in pixels and is converted to sp, the unit setTextSize(float)
            // expects; the colour string must be one Color.parseColor accepts, or it throws.
            edtText.setTextSize(ConvertUtils.px2sp(textSize));
            edtText.setTextColor(Color.parseColor(penColor));
        }
    }

    public void showOrHindEditView(boolean isShow) {
        if (rootView != null) {
            if (isShow) {
                LViewUtils.setViewVisiblity(rootView, View.VISIBLE);
            } else {
                LViewUtils.setViewVisiblity(rootView, View.GONE);
                clearTextContent();
            }
        }
    }

    public void setDrawEditTextViewXY(float x, float y, int widthParam) {
        if (rootView != null) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // The width runs from x to widthParam, e.g. 1080 - 200 = 880 px.
            params.width = (int) (widthParam - x);
            rootView.setLayoutParams(params);
            rootView.setTranslationX(x - 6.0F);
            rootView.setTranslationY(y - 16.0F);
        }
    }

    private String dealWithContent() {
        Layout layout = edtText.getLayout();
        String content = edtText.getText().toString();
        String text = "";
        if (StringUtils.isTrimEmpty(content)) {
            return text;
        } else {
            StringBuilder sb = new StringBuilder();
            int start = 0;
            int end = 0;
            try {
                // Before layout, getLineCount is 0, so the result is empty; a wrapped "hello
                // world" shown as "hello " and "world" yields "hello \nworld\n".
                for (int i = 0; i < edtText.getLineCount(); i++) {
                    start = end;
                    end = layout.getLineEnd(i);
                    String line = content.substring(start, end);
                    sb.append(line);
                    // Soft-wrapped, non-blank lines get a newline; blank lines and lines that
                    // already contain one are kept as they are.
                    if (!StringUtils.isTrimEmpty(line) && !line.contains("\n")) {
                        sb.append("\n");
                    }
                    LogUtils.d("MyTextView", "MyTextView: line== " + line + "   换行符=" + line.contains("\n"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d("MyTextView", "MyTextView: 行数== " + edtText.getLineCount());
            text = sb.toString();
        }

        return text;
    }
}

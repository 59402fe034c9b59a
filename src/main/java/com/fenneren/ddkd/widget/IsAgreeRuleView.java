/*
 * An agreement row made of a checkbox and a text label inflated from a layout. The setters only
 * store values in fields, and nothing touches the views until finish() copies them onto the
 * checkbox and label. Call the setters first and finish() afterwards; a setter called after
 * finish() has no effect until finish() runs again.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.R;

public class IsAgreeRuleView extends LinearLayout {

    private CheckBox checkBox;
    private TextView agreeText;
    private String text;
    /**
     * A colour resource id, not a colour value. 0 keeps the colour the layout gives.
     */
    private int textColor;
    private View.OnClickListener textClickListener;
    /**
     * A dimension resource id, not a size. 0 makes finish() use R.dimen.font_12.
     */
    private int textSize;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private String selectText;
    private int selectTextColor;

    public IsAgreeRuleView(Context context) {
        super(context);
        init(context);
    }

    public IsAgreeRuleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);

    }

    public IsAgreeRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

        LayoutInflater.from(context).inflate(R.layout.agree_rule, this);
        checkBox = (CheckBox) findViewById(R.id.is_agree);
        agreeText = (TextView) findViewById(R.id.confirm_agree_text);

    }

    public void finish(){
        // Registered even when it is null, which clears any listener set by an earlier finish().
        checkBox.setOnCheckedChangeListener(getCheckedChangeListener());
        //判断提示文字颜色
        if(getTextColor() != 0){
            agreeText.setTextColor(getResources().getColor(getTextColor()));
        }
        //判断提示字号大小
        if(textSize == 0){
           int textsize =  getResources().getDimensionPixelOffset(R.dimen.font_12);
           // The dimension is already in pixels.
           agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }else{
            // getDimensionPixelOffset truncates to whole pixels, so a dimension of 12.6px becomes
            // 12px.
            agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(textSize));
        }
        // With null or empty text the layout's own text stays, and the click listener is not
        // attached even if one was set.
        if(!TextUtils.isEmpty(getText())){
            agreeText.setText(getText());
            if(getTextClickListener()!=null) {
                agreeText.setOnClickListener(getTextClickListener());
            }
        }
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }


    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }


    /**
     * Expects a dimension resource id such as R.dimen.font_12, not a number of sp or px.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public View.OnClickListener getTextClickListener() {
        return textClickListener;
    }

    public void setTextClickListener(View.OnClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }


    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}

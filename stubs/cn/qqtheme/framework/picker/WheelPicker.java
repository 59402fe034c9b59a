// Stand-in for AndroidPicker's (cn.qqtheme.framework) wheel picker base: a bottom dialog with a 取消/确定 bar
// over one or more wheels (the app's WheelView). The offset is the number of rows shown above and below the
// selected one; 确定 calls onSubmit with what the wheels show, then both buttons close the dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.widget.adapters.AbstractWheelTextAdapter;
import com.fenneren.ddkd.widget.views.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class WheelPicker {
    protected final Activity activity;
    private int offset = 1, textSize = 16, focusColor = Color.BLACK, normalColor = Color.GRAY;
    private int lineColor = 0xffdddddd, cancelColor = Color.BLACK, submitColor = Color.BLACK, topColor = Color.WHITE;
    private boolean lineVisible = true;
    private Dialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int focusColor, int normalColor) {
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setCancelTextColor(int color) {
        cancelColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topColor = color;
    }

    protected abstract void addWheels(LinearLayout parent);

    protected abstract void onSubmit();

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topColor);
        top.addView(button("取消", cancelColor, false));
        top.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        top.addView(button("确定", submitColor, true));
        root.addView(top);
        if (lineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(lineColor);
            root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        LinearLayout wheels = new LinearLayout(activity);
        addWheels(wheels);
        root.addView(wheels);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text, int color, final boolean submit) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            if (submit) onSubmit();
            dialog.dismiss();
        });
        return button;
    }

    protected WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(offset * 2 + 1);
        wheel.setLineColor(lineVisible ? lineColor : Color.TRANSPARENT);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Puts the items on the wheel and selects one; the selected row gets the focus colour. */
    protected void fill(WheelView wheel, final List<String> items, int selected) {
        wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, 0, 0, 0, textSize, textSize) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getItem(index, convertView, parent);
                text.setTextColor(index == currentItem ? focusColor : normalColor);
                return text;
            }
        });
        wheel.setCurrentItem(selected);
    }

    /** At least two digits. */
    protected static String two(int i) {
        return String.format(Locale.US, "%02d", i);
    }

    protected static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(two(i));
        return list;
    }
}

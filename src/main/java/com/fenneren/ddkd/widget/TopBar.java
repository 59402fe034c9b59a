/*
 * A title bar inflated from a layout, with a left image button, a centre title and image, right
 * text, and a divider line. init finds the child views, then parseStyle applies XML attributes to
 * them. The constructor routes clicks on the left and right containers to an optional
 * TopBarClickListener. The public setters change visibility, text and images directly on the
 * inflated views.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneren.ddkd.R;

/**
 * 自定义标题栏
 *
 */
public class TopBar extends RelativeLayout {

    /**
     * 左按钮
     */
    protected RelativeLayout leftLayout;
    /**
     * 右按钮
     */
    protected RelativeLayout rightLayout;
    /**
     * 中间标题
     */
    protected TextView titleView;
    /**
     * 标题栏容器
     */
    protected RelativeLayout titleLayout;
    /**
     * 标题栏上的图片
     */
    protected ImageView titleImageView;

    /**
     * 左按钮图片
     */
    protected ImageView leftImage;
    /**
     * 右按钮内容
     */
    protected TextView rightText;
    /**
     * 标题栏点击监听
     */
    private TopBarClickListener topBarClickListener;
    /**
     * Found in init. setTopbarLine only replaces this reference and does not change the view shown
     * in the layout.
     */
    private View topbarLine;

    public View getTopbarLine() {
        return topbarLine;
    }

    public void setTopbarLine(View topbarLine) {
        this.topbarLine = topbarLine;
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * 加载自定义标题栏样式
     *
     * @param context
     * @param attrs
     */
    private void parseStyle(Context context, AttributeSet attrs) {
        // Without XML attributes the layout's own title, image and right text are kept.
        if (attrs != null) {
            // Reads the title, the left drawable and the right text of the TopBar styleable; the
            // other attributes (title colour and size) are not read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);

            String title = ta.getString(R.styleable.TopBar_barTitle);
            // A missing attribute gives null, and setText(null) shows empty text, so an unset
            // barTitle clears the layout's title.
            titleView.setText(title);

            Drawable leftDrawable = ta.getDrawable(R.styleable.TopBar_leftDrawable);
            // The drawable is applied only when the attribute is present, unlike the title and
            // right text, which are set either way.
            if (leftDrawable != null) {
                leftImage.setImageDrawable(leftDrawable);
            }

            String rightString = ta.getString(R.styleable.TopBar_rightText);
            rightText.setText(rightString);
            // recycle must come after the last read. Reading from ta after this point is not
            // allowed.
            ta.recycle();
        }

    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightText = (TextView) findViewById(R.id.right_text);
        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (RelativeLayout) findViewById(R.id.root);
        titleImageView = (ImageView) findViewById(R.id.title_image);
        topbarLine = findViewById(R.id.topbar_line);
        // Has to run after the lookups, because it writes to titleView, leftImage and rightText.
        parseStyle(context, attrs);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

        // The listener field is read at click time, so setTopBarClickListener can be called at any
        // point, and a null listener makes clicks do nothing.
        leftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topBarClickListener != null) {
                    topBarClickListener.leftBtnClick();
                }
            }
        });

        rightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topBarClickListener != null) {
                    topBarClickListener.rightBtnClick();
                }
            }
        });

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setLeftVisible(boolean flag) {
        if (flag) {
            leftLayout.setVisibility(VISIBLE);
        } else {
            // GONE also frees the space the button took, unlike INVISIBLE.
            leftLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置左按钮是否显示带提示标记的图片
     *
     * @param flag
     * @param resId
     * @param redIdWithIndicator
     */
    public void setLeftIndicatorVisible(boolean flag, int resId, int redIdWithIndicator) {
        // flag chooses between the two images: redIdWithIndicator when true, resId when false.
        if (flag) {
            leftImage.setImageResource(redIdWithIndicator);
        } else {
            leftImage.setImageResource(resId);
        }

    }

    public void setTitleImageViewVisible(boolean flag) {
        if (flag) {
            titleImageView.setVisibility(View.VISIBLE);
        } else {
            titleImageView.setVisibility(View.GONE);
        }
    }

    public void setRightVisible(boolean flag) {
        if (flag) {
            rightLayout.setVisibility(VISIBLE);
        } else {
            rightLayout.setVisibility(GONE);
        }
    }

    public void setRightEnable(boolean flag) {
        // A disabled container no longer delivers clicks, so rightBtnClick stops firing. The child
        // views' own enabled state is not changed.
        rightLayout.setEnabled(flag);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setLeftImageBackground(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setTopBarClickListener(TopBarClickListener topBarClickListener) {
        this.topBarClickListener = topBarClickListener;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * 对外则监听器
     *
     */
    public interface TopBarClickListener {
        void leftBtnClick();

        void rightBtnClick();

    }

}

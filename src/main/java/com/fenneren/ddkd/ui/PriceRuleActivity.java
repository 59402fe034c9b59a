/*
 * Shows the price rule as one remote image under a TopBar whose left button closes the screen.
 * Picasso loads the image, skips its memory cache, and runs it through a custom transformation.
 * The transformation rescales the bitmap to the image view's width while keeping its aspect ratio.
 */
package com.fenneren.ddkd.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class PriceRuleActivity extends BaseActivity implements TopBar.TopBarClickListener {

    private ImageView priceRuleImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_rule);
        initView();

    }

    private void initView() {
        TopBar mTopbar = (TopBar) findViewById(R.id.topbar);
        mTopbar.setTopBarClickListener(this);
        mTopbar.setTitle(getString(R.string.price_rule));
        priceRuleImg = (ImageView) findViewById(R.id.price_rule_content);
        Picasso.with(this)
                .load("http://img.app.example//others/rule.png")
                .skipMemoryCache().transform(transformation)
                .into(priceRuleImg);

    }

    /**
     * Scales the bitmap to a target width and sets the height from the source's aspect ratio. For
     * example, a 1000x2000 source shown in a 500-pixel-wide view gives a ratio of 2.0 and a
     * 500x1000 result.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            // This reads the view width at decode time; before the view is laid out it is 0, and
            // the source width is kept (the view's adjustViewBounds then fits it to its width).
            int targetWidth = priceRuleImg.getWidth() > 0 ? priceRuleImg.getWidth() : source.getWidth();

            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            int targetHeight = (int) (targetWidth * aspectRatio);
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso requires the input to be recycled when a new bitmap is returned. The input
            // is left alone when createScaledBitmap hands back the same instance.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // The key is a fixed string, so it does not change with the target width. Picasso uses
            // this key to tell transformed results apart.
            return "transformation" + " desiredWidth";
        }
    };

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

    }
}

/*
 * Pages through a set of images full screen, with the current page and the total in the title. The
 * caller passes image names in PICS, a base URL in HEAD_URL and a start index in POSITION;
 * initView joins each name to the base and loads it into its own PhotoView up front, and the
 * anonymous PagerAdapter only hands out those prebuilt views. onPageSelected keeps the title in
 * step as the user swipes.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.MyViewPager;
import com.fenneren.ddkd.widget.TopBar;
import com.fenneren.ddkd.widget.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShowBigViewPagerActivity extends BaseActivity implements
		TopBar.TopBarClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Filled with the 1-based page number and the count; for example index 2 of 5 images reads
	 * 3/5.
	 */
	public static final String TITLE ="图片(%d/%d)";
	public static final String PICS = "pics";
	public static final String HEAD_URL = "head_url";
	public static final String POSITION = "position";
	private static final String TAG = "ShowBig";
	/**
	 * Filled once in initView and not changed afterwards, so the adapter's count and positions
	 * stay fixed for the pager's life.
	 */
	private ArrayList<View> headViews = new ArrayList<>();
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_view_pager);
		initView();
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		String head = getIntent().getStringExtra(HEAD_URL);
		MyViewPager myViewPager = (MyViewPager) findViewById(R.id.my_view_pager);

		ArrayList<String> arrayList = getIntent().getStringArrayListExtra(PICS);
		if (arrayList != null && arrayList.size() > 0) {
			// Without a base URL no views are built, so the adapter reports zero pages.
			if (!TextUtils.isEmpty(head)) {
				for (String url : arrayList) {
					PhotoView photoView = new PhotoView(this);
					// The URL is plain concatenation, so head must carry any separator: head "a/"
					// with name "b.png" loads "a/b.png".
					Picasso.with(this).load(head + url).into(photoView);
					Log.d(TAG, head + url);
					headViews.add(photoView);
				}
			}
			// Setting the adapter after the loop means the first count the pager reads already
			// matches headViews.
			myViewPager.setAdapter(pagerAdapter);
			int position = getIntent().getIntExtra(POSITION, 0);
			topBar.setTitle(String.format(TITLE, position + 1, arrayList.size()));
			// Index 0 is the pager's default, so only a later start needs setCurrentItem; the
			// listener is added afterwards, which is why the title was set directly above.
			if (position>0) {
				myViewPager.setCurrentItem(position);
			}
			myViewPager.addOnPageChangeListener(this);
		}
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {

	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return headViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is added and returned, so isViewFromObject can compare by
			// identity; destroyItem detaches it but headViews keeps it for when the page returns.
			container.addView(headViews.get(position));
			return headViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(headViews.get(position));
		}

	};

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		topBar.setTitle(String.format(TITLE, position + 1, headViews.size()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}

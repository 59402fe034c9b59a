/*
 * Base for tabbed screens: initView() finds the TabLayout and ViewPager by the subclass's ids,
 * fills the title and fragment lists, and links both through a FragmentAdapter.
 */
package com.fenneren.ddkd.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenneren.ddkd.adapter.FragmentAdapter;

import java.util.ArrayList;

public abstract class BaseTabActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles = new ArrayList<>();

    public void initView() {
        tabLayout = (TabLayout) findViewById(getTabLayoutId());
        viewPager = (ViewPager) findViewById(getViewPagerId());
        fragments = new ArrayList<>();
        // Titles and fragments are matched by index, so subclasses must add them in the same
        // order.
        initTitle(titles);
        initFragment(fragments);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // This runs after the adapter is set, so the tabs are built from its pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected abstract void initTitle(ArrayList<String> titles);

    protected abstract void initFragment(ArrayList<Fragment> fragments);

    public abstract int getTabLayoutId();

    public abstract int getViewPagerId();
}

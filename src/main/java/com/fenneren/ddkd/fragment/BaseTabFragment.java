/*
 * Base for screens with tabs over a ViewPager. Each time the view is created, initView looks up
 * both widgets by the subclass ids, lets the subclass fill titles and then fragments, and binds
 * them through a FragmentAdapter.
 */
package com.fenneren.ddkd.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneren.ddkd.adapter.FragmentAdapter;

import java.util.ArrayList;

public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Made once per instance and cleared on each view creation before initTitle fills it.
     */
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<Fragment> fragments;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(getTabLayoutId());
        viewPager = (ViewPager) view.findViewById(getViewPagerId());
        // Made fresh on each view creation; titles is emptied for the same reason.
        fragments = new ArrayList<Fragment>();
        titles.clear();
        initTitle(titles);
        initFragment(fragments);
        // The child fragment manager is used because the page fragments live inside this fragment.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // Runs after the adapter is set, so TabLayout builds its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    public abstract int getTabLayoutId();

    public abstract int getViewPagerId();

    protected abstract void initTitle(ArrayList<String> titles);

    protected abstract void initFragment(ArrayList<Fragment> fragments);
}

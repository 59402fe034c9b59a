/*
 * Order list page with two tabs, whose titles and pages the base class asks for through these
 * overrides; refreshUI jumps to the first tab and refreshes its page.
 */
package com.fenneren.ddkd.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneren.ddkd.R;

import java.util.ArrayList;

public class OrderListFragment extends BaseTabFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public int getTabLayoutId() {
        return R.id.tablayout;
    }

    @Override
    public int getViewPagerId() {
        return R.id.viewpager;
    }

    @Override
    protected void initTitle(ArrayList<String> mDataTitle) {
        mDataTitle.add(getActivity().getApplicationContext().getString(R.string.around));
        mDataTitle.add(getActivity().getApplicationContext().getString(R.string.span));
    }

    @Override
    protected void initFragment(ArrayList<Fragment> fragments) {
        // Same order as the titles: page "0" goes under the first title, "1" under the second.
        fragments.add(TabItemFragment.newInstance("0"));
        fragments.add(TabItemFragment.newInstance("1"));
    }

    public void refreshUI(Bundle bundle) {
        // Index 0 is the first tab added; getTabAt gives null if there is none.
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
        ((TabItemFragment)fragments.get(0)).refreshUI(bundle);
    }
}

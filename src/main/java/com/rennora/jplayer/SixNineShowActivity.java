/*
 * Shows a single fragment in a SmoothViewPager, using the same table-driven tab and pager
 * structure as the main player screen but with one entry and no tab title views. onCreate removes
 * the window title, inflates the layout, creates the fragment by reflection and selects page 0.
 * MobclickAgent page events track the screen while it is resumed.
 */
package com.rennora.jplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.SmoothViewPager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import cn.symetix.aichang.main.MainFragment;

import com.rennora.tool.phone.activity.ActivityBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SixNineShowActivity extends ActivityBase {

    /**
     * One-entry tables; sIds and sFragments share indexes, so the pager gets at most one page.
     */
    private static final int[] sIds = {
            R.id.tab0
    };
    private static final int[] sTabNames = {
            R.string.video
    };
    private static final int[] sIcon = {
            R.drawable.vp_icon_tab1
    };
    private static Class<?>[] sFragments = {
            MainFragment.class
    };

    private final String mPageName = "SixNineShowActivity";

    private ArrayList<Fragment> mFragmentList;
    public SmoothViewPager mViewPager;
    private int mCurIndex = 0;

    /**
     * Start SixNineShowActivity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SixNineShowActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_tab_layout);
        initView();
        handleTabSelection(R.id.tab0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initialize view's content and ViewPager's fragments.
     */
    private void initView() {

        mViewPager = (SmoothViewPager) findViewById(R.id.content);
        mViewPager.setOffscreenPageLimit(4);

        // =============================================================
        final int[] ids = sIds;
        mFragmentList = new ArrayList<Fragment>(ids.length);

        final int len = ids.length;
        for (int i = 0; i < len; ++i) {

            Fragment df = null;
            try {
                // MainFragment needs a public no-argument constructor; if creating it fails, the
                // error is only logged and the pager is left with no pages.
                df = (Fragment) sFragments[i].newInstance();
                
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (df != null) {
                mFragmentList.add(df);
            }
        }
        // =============================================================

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(adapter);
    }

    /**
     * The same lookup as on the main screen: with the single id tab0 it yields index 0, and any
     * other id yields 1.
     */
    private void handleTabSelection(final int id) {
        final int[] ids = sIds;
        int i = 0;
        for (final int len = ids.length; i < len; i++) {
            if (id == ids[i]) {
                break;
            }
        }
        mViewPager.setCurrentItem(i, true);
        mCurIndex = i;
    }
    
    /**
     * Main activity ViewPager Adapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Holds the activity's own mFragmentList, so getCount reports the fragments that were
         * actually created.
         */
        private ArrayList<Fragment> mFragments;

        /**
         * Constructor.
         *
         * @param fm        FragmentManager
         * @param fragments ArrayList of Fragment.
         */
        public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        public ArrayList<Fragment> getFragmentList() {
            return mFragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}

/*
 * Gives a pager three feed pages, one for each list type in types, in that order. getItem first
 * pads mFragments with nulls through initFragments, then returns the fragment cached at that
 * position or creates one with DynamicFragmentItem.newInstance and caches it.
 */
package cn.symetix.aichang.dynamic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类适配好友唱吧的Fragment列表
 */

class DynamicFragmentAdapter extends FragmentPagerAdapter
{
    public static final String TAG = "DynamicFragment";
    
    private int mCount = 3;
    private WeiBoList.WeiBoListType[] types = new WeiBoList.WeiBoListType[] { WeiBoList.WeiBoListType.MyFriends, WeiBoList.WeiBoListType.AtMe, WeiBoList.WeiBoListType.CommentMe };
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    
    public DynamicFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // fragments are kept alive
    }
    
    @Override
    public Fragment getItem(int position)
    {
        ULog.d(TAG,"getItem = " + position);
        initFragments();
        
        Fragment fragment = null;
        if (mFragments.get(position) != null)
        {
            fragment = mFragments.get(position);
        }
        else
        {
            if (position < 3)
            {
                fragment = DynamicFragmentItem.newInstance(types[position]);
            }
            // The new fragment is stored at its position, so later calls for that position return
            // the same instance.
            mFragments.set(position, fragment);
        }
        return fragment;
    }
    
    private void initFragments()
    {
        // Pads only once: an empty list receives getCount nulls (3), and later calls see size 3
        // and skip the loop.
        if (mFragments.size() < getCount())
        {
            for (int i = 0; i < getCount(); i++)
            {
                mFragments.add(null);
            }
        }
    }
    
    @Override
    public int getCount()
    {
        return mCount;
    }
}

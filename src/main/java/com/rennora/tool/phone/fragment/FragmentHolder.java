/*
 * Fixed-size array of ActionFragment slots plus a current index that starts at 0; the INDEX
 * constants name slots 0 to 2. Indexes outside the size throw ArrayIndexOutOfBoundsException.
 */
package com.rennora.tool.phone.fragment;

import android.support.v4.app.Fragment;

public class FragmentHolder {
    public static final int INDEX_ALL_FILE = 0;
    public static final int INDEX_DOWNLOADED = 1;
    public static final int INDEX_DOWNLOADING = 2;
    
    private ActionFragment[] mArray;
    private int mIndex;
    
    public FragmentHolder(int size) {
        mArray = new ActionFragment[size];
    }
    
    /**
     * Unchecked cast, so asking for the wrong T fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends ActionFragment> T get(int index) {
        return (T) mArray[index];
    }

    public void put(int index, ActionFragment frag) {
        mArray[index] = frag;
    }
    
    /**
     * The fragment must implement ActionFragment, or this cast throws ClassCastException.
     */
    public void put(int index, Fragment frag) {
        mArray[index] = (ActionFragment) frag;
    }
    
    public Fragment getFragment(int index) {
        return (Fragment) mArray[index];
    }
    public void clearAll(){
    	int len=mArray.length;
    	for(int i=0;i<len;i++){
    		mArray[i]=null;
    	}
    }
    public void setCurrent(int index) {
        mIndex = index;
    }

    /**
     * Returns null if the current slot was never filled or was cleared by clearAll.
     */
    public ActionFragment current() {
        return mArray[this.mIndex];
    }
    
    public int currentIndex() {
        return mIndex;
    }
    public Fragment currentFragment() {
        return (Fragment) mArray[this.mIndex];
    }
    
}

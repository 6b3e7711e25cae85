package com.rennora.tool.phone.misc;

/**
 * Callback for tab changes, given the previous page position and the newly selected one.
 */
public interface TabSelectListener {
    /**
     * 
     * @param oldPage  原先位置
     * @param currentPage 现在位置
     */
    void onTabSelected(int oldPage, int currentPage);
}

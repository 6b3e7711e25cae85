/*
 * Abstract fragment for main screens that must handle actions and answer back presses and tab
 * switches.
 */
package com.rennora.tool.phone.fragment;

import com.rennora.tool.core.manager.util.ActionListener;

public abstract class MainFragmentBase extends FragmentBase implements ActionListener {
    public abstract boolean onBackPressed();
    public abstract boolean onTabSwitched();
}

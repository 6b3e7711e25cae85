package com.rennora.tool.phone.fragment;

import com.rennora.tool.core.manager.util.ActionListener;

/**
 * Fragment that handles actions passed on from its activity.
 */
public interface ActionFragment extends ActionListener {

}

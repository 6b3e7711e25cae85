/*
 * Empty support-library Fragment base that adds no members of its own.
 */
package com.rennora.tool.phone.fragment;

import android.support.v4.app.Fragment;

public class FragmentBase extends Fragment {
}

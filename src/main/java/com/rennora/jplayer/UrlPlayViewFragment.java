package com.rennora.jplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennora.tool.core.manager.Actions;
import com.rennora.tool.core.manager.util.ActionListener;
import com.rennora.tool.phone.fragment.MainFragmentBase;

/**
 * Tab 2: play a typed URL. The button asks the host (action 65929222) for its play-URL dialog.
 */
public class UrlPlayViewFragment extends MainFragmentBase implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(c);
        tip.setText(R.string.play_url_tip);
        Button play = new Button(c);
        play.setText(R.string.str_button_play_url);
        play.setOnClickListener(this);
        root.addView(tip);
        root.addView(play);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (getActivity() instanceof ActionListener) {
            ((ActionListener) getActivity()).actionPerformed(65929222);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onTabSwitched() {
        return false;
    }

    @Override
    public Object actionPerformed(int actionId, Object... args) {
        return Actions.ACTION_NOT_PROCESSED;
    }
}

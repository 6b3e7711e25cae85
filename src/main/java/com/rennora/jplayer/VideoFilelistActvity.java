package com.rennora.jplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennora.tool.core.manager.Actions;
import com.rennora.tool.core.manager.util.ActionListener;
import com.rennora.tool.phone.fragment.MainFragmentBase;

import java.util.ArrayList;

/**
 * Tab 0: the local video library (the playlist table). Refresh scans the media store, drops rows
 * whose file is gone and tells the host (action 65929219) when it is done.
 */
public class VideoFilelistActvity extends MainFragmentBase implements AdapterView.OnItemClickListener {

    private final ArrayList<FileInfo> mItems = new ArrayList<FileInfo>();
    private FileAdapter mAdapter;
    private boolean mRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        FrameLayout root = new FrameLayout(c);
        ListView list = new ListView(c);
        TextView empty = new TextView(c);
        empty.setText(R.string.video_list_empty);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        mAdapter = new FileAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        Globals.getFilelist(c);
        showList();
        return root;
    }

    /** Copies the shared list, so the list view only sees changes made on this thread. */
    private void showList() {
        synchronized (Globals.mDataFilelist) {
            mItems.clear();
            mItems.addAll(Globals.mDataFilelist);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refresh() {
        if (mRefreshing || getActivity() == null) {
            return;
        }
        mRefreshing = true;
        final Context c = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Globals.deleteNotExist(c);
                Globals.GetFromMidiaStroe(c);
                Globals.sortCurrentList(new FileSortHelper());
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshing = false;
                            showList();
                            if (getActivity() instanceof ActionListener) {
                                ((ActionListener) getActivity()).actionPerformed(65929219);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Globals.startPlayer(getActivity(), mItems.get(position));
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
        if (actionId == 65929218) {
            refresh();
            return true;
        }
        return Actions.ACTION_NOT_PROCESSED;
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            FileInfo fi = mItems.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(fi.fileName);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(parent.getContext(), fi.fileSize));
            return convertView;
        }
    }
}

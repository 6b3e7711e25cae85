package com.rennora.jplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennora.tool.core.manager.Actions;
import com.rennora.tool.core.manager.util.ActionListener;
import com.rennora.tool.phone.fragment.MainFragmentBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Tab 1: browses the sd card. Shows folders and the video files Globals.getFileFilter accepts; a
 * folder opens, a video plays. Back goes up one folder until the sd card root.
 */
public class FileViewActivity extends MainFragmentBase implements AdapterView.OnItemClickListener {

    private final ArrayList<FileInfo> mItems = new ArrayList<FileInfo>();
    private ArrayAdapter<String> mAdapter;
    private TextView mPathView;
    private File mRoot;
    private File mCurrent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        mPathView = new TextView(c);
        ListView list = new ListView(c);
        root.addView(mPathView);
        root.addView(list);
        mAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        mRoot = new File(Globals.getSdcardPath());
        showFolder(mRoot);
        return root;
    }

    private void showFolder(File dir) {
        mCurrent = dir;
        mItems.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isHidden()) {
                    continue;
                }
                if (f.isDirectory()) {
                    mItems.add(new FileInfo(0, f.getName(), f.getAbsolutePath(), 0, false));
                } else if (Globals.getFileFilter().contains(Globals.getExtensionName(f.getName()).toLowerCase())) {
                    mItems.add(new FileInfo(0, f.getName(), f.getAbsolutePath(), f.length(), true));
                }
            }
        }
        Collections.sort(mItems, new FileSortHelper().getComparator());
        mPathView.setText(dir.getAbsolutePath());
        mAdapter.clear();
        for (FileInfo fi : mItems) {
            mAdapter.add(fi.isFile ? fi.fileName : fi.fileName + "/");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo fi = mItems.get(position);
        if (fi.isFile) {
            Globals.startPlayer(getActivity(), fi);
        } else {
            showFolder(new File(fi.filePath));
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mCurrent == null || mCurrent.equals(mRoot) || mCurrent.getParentFile() == null) {
            return false;
        }
        showFolder(mCurrent.getParentFile());
        return true;
    }

    @Override
    public boolean onTabSwitched() {
        return false;
    }

    @Override
    public Object actionPerformed(int actionId, Object... args) {
        if (actionId == 65929217 && onBackPressed()) {
            return true;
        }
        if (actionId == 65929218) {
            if (mCurrent != null) {
                showFolder(mCurrent);
            }
            if (getActivity() instanceof ActionListener) {
                ((ActionListener) getActivity()).actionPerformed(65929219);
            }
            return true;
        }
        return Actions.ACTION_NOT_PROCESSED;
    }
}

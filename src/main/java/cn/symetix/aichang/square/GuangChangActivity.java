package cn.symetix.aichang.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking square: the top-list entries, each opening its ranking through TopListAdapter.
 */
public class GuangChangActivity extends BaseFragmentActivity implements View.OnClickListener {
	private final List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
	private TopListAdapter mAdapter;

	public static void launch(Activity c) {
		c.startActivity(new Intent(c, GuangChangActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vodsingerclass_list_v3);
		((TextView) findViewById(R.id.head_title)).setText(R.string.top_list);
		findViewById(R.id.head_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.public_items_listview);
		mAdapter = new TopListAdapter(this, mItems);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mAdapter);
		GuangChang guangChang = new GuangChang(GuangChang.GUANGCHANG_TYPE.GUANGCHANG_TOP);
		guangChang.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				mItems.clear();
				mItems.addAll(((GuangChang) rObj).itemList);
				mAdapter.notifyDataSetChanged();
			}
		});
		guangChang.refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			finish();
		}
	}
}

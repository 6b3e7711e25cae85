package cn.symetix.aichang.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A user's album: the photos of the uid given to launch, in a grid.
 */
public class ImageListActivity extends BaseFragmentActivity {
	private Account mAccount;
	private BaseAdapter mAdapter;

	public static void launch(Activity c, String uid) {
		Intent intent = new Intent(c, ImageListActivity.class);
		intent.putExtra("uid", uid);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		setContentView(grid);
		mAccount = new Account();
		mAccount.uid = getIntent().getStringExtra("uid");
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mAccount.albums.size();
			}

			@Override
			public Object getItem(int position) {
				return mAccount.albums.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(ImageListActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 3));
				}
				ImageLoader.getInstance().displayImage(mAccount.albums.get(position).url, image);
				return image;
			}
		};
		grid.setAdapter(mAdapter);
		mAccount.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				mAdapter.notifyDataSetChanged();
			}
		});
		mAccount.getUserAlbums();
	}
}

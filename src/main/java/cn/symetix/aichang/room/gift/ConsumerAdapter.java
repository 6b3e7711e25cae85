/*
 * Fills a list of gift consumers, one row per Gift, showing the sender's avatar, a ranked name and
 * how much they spent. getView reuses rows through a ViewHolder kept in the view tag, resets every
 * field, then fills it from the Gift's user. It stores the row position on the avatar and the row
 * layout so that the shared click listener can look the Gift back up and open that user's zone
 * page through ZoneActivity.
 */
package cn.symetix.aichang.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ImageUtil;

@SuppressLint("ResourceAsColor") 
public class ConsumerAdapter extends ArrayListAdapter<Gift>{
	private Activity context;
	private ImageLoader imgLoader;
	/**
	 * Oval avatar options, used both for the clearing call and for the real face load.
	 */
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	public ConsumerAdapter(Activity context){
		super(context);
		this.context = context;
		imgLoader = ImageLoader.getInstance();
	}
	@Override
	@SuppressLint("ResourceAsColor") 
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Gift gift = (Gift)getItem(position);
		// A recycled view without a tag has no holder, so it is inflated anew just like a null
		// one.
		if(convertView == null || convertView.getTag() == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_consumer_v3, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Rows are recycled, so the right image, both texts and the avatar are reset first;
		// otherwise a row whose Gift has no user would keep the previous row's content.
		holder.right.setVisibility(View.GONE);
		holder.name.setText("");
		holder.consumer.setText("");
		imgLoader.displayImage(null, holder.left, options);
		if (gift.user != null) {
			if(!TextUtils.isEmpty(gift.user.face))
				imgLoader.displayImage(gift.user.face, holder.left ,options);
			// onClick reads this position tag to find the Gift; it is set only when the Gift has a
			// user.
			holder.left.setTag(position);
			holder.left.setOnClickListener(itemImageClickListener);
			holder.gift_item_layout.setTag(position);
			holder.gift_item_layout.setOnClickListener(itemImageClickListener);
			if (!TextUtils.isEmpty(gift.user.getFullName())) {
				imgLoader.displayImage(gift.user.face, holder.left ,options);			
				// The name gets a 1-based rank, e.g. position 0 and full name "Ann" give "1.Ann".
				holder.name.setText(new StringBuilder().append(position + 1).append(".").append(gift.user.getFullName()));
			}
			holder.consumer.setText(String.format("消费了%s个爱币", gift.giftValue));
		}
		return convertView;
	}
	
	private ViewHolder createViewHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.gift_item_layout = view.findViewById(R.id.gift_item_layout);
		holder.left = (ImageView)view.findViewById(R.id.gift_item_image_left);
		holder.right = (ImageView)view.findViewById(R.id.gift_item_image_right);
		holder.name = (TextView)view.findViewById(R.id.gift_item_name);
		holder.consumer = (TextView)view.findViewById(R.id.gift_item_text);
		return holder;
	}
	
	class ViewHolder{
		View gift_item_layout;
		ImageView left; 
		ImageView right;
		TextView name;
		TextView consumer;
	}
	
	View.OnClickListener itemImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Account account = new Account();
			// The tag holds the row position that getView stored.
			int position = (Integer)v.getTag();
			Gift.SimpleUser user = ((Gift)getItem(position)).user;
			// Without a uid there is no zone to open, so the click is ignored.
			if(user == null || TextUtils.isEmpty(user.uid))
				return;
			account.uid = user.uid;
			if (!TextUtils.isEmpty(user.nickname)) {
				account.nickname = user.nickname;
			}
			if (!TextUtils.isEmpty(user.face)) {
				account.face = user.face;
			}
			account.setFullName(user.getFullName());
			ZoneActivity.launch(context, account);
		}
	};

	public View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
}

package cn.symetix.aichang.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;

/**
 * Gifts the user bought: gift and count, receiver, price and time.
 */
public class ConsumeRecordAdapter extends ArrayListAdapter<Gift> {

	public ConsumeRecordAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Gift item = (Gift) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name + " x" + item.giftcount);
		((TextView) convertView.findViewById(android.R.id.text2)).setText((item.touser != null ? item.touser.nickname + "  " : "") + item.price + "  " + item.recvtime);
		return convertView;
	}
}

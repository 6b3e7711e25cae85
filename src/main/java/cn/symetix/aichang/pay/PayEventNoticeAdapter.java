package cn.symetix.aichang.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.PayOderInfo;

/**
 * Recharge event notices: title and content.
 */
public class PayEventNoticeAdapter extends ArrayListAdapter<PayOderInfo> {

	public PayEventNoticeAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PayOderInfo item = (PayOderInfo) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.amount);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.subject);
		return convertView;
	}
}

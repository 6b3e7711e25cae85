package cn.symetix.aichang.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.PayOderInfo;

/**
 * The user's recharge orders: what was bought, and the order's status (0 checking, 1 paid, 2
 * failed).
 */
public class OrderAdapter extends ArrayListAdapter<PayOderInfo> {

	public OrderAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PayOderInfo item = (PayOderInfo) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.text);
		int status;
		switch (item.payStatus) {
		case 0:
			status = R.string.pay_statu_paying;
			break;
		case 1:
			status = R.string.pay_statu_succuss;
			break;
		default:
			status = R.string.pay_statu_fail;
			break;
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(status);
		return convertView;
	}
}

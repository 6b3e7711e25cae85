package cn.symetix.aichang.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.PayOderInfo;

/**
 * The user's recharge orders: what was bought, and the order's status as the charge screen reads
 * it (1 not paid, 2 paid, 3 unknown; 0 still being checked).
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
		case 1:
			status = R.string.pay_statu_no_pay;
			break;
		case 2:
			status = R.string.pay_statu_succuss;
			break;
		case 3:
			status = R.string.pay_statu_exception;
			break;
		default:
			status = R.string.pay_statu_paying;
			break;
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(status);
		return convertView;
	}
}

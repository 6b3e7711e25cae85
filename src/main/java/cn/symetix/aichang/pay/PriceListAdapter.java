package cn.symetix.aichang.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.PayOderInfo;

/**
 * Recharge choices, one line each (e.g. "2000爱唱币（20元）").
 */
public class PriceListAdapter extends ArrayListAdapter<PayOderInfo> {

	public PriceListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		PayOderInfo item = (PayOderInfo) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.text);
		return convertView;
	}
}

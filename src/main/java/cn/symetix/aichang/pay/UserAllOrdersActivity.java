package cn.symetix.aichang.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

/**
 * The account's records in two tabs: recharge orders and gift spending.
 */
public class UserAllOrdersActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final int CONTENT_ID = 1;

	public static void launch(Activity c) {
		c.startActivity(new Intent(c, UserAllOrdersActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabs = new LinearLayout(this);
		tabs.addView(tab(R.id.btn_orders_list, R.string.pay_orders_list));
		tabs.addView(tab(R.id.btn_consume_list, R.string.pay_consume_list));
		root.addView(tabs);
		FrameLayout content = new FrameLayout(this);
		content.setId(CONTENT_ID);
		root.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		show(OrdersFrament.newInstance());
	}

	private Button tab(int id, int text) {
		Button b = new Button(this);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(this);
		b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	private void show(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, f).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_orders_list) {
			show(OrdersFrament.newInstance());
		} else {
			show(ConsumeRecordsFrament.newInstance());
		}
	}
}

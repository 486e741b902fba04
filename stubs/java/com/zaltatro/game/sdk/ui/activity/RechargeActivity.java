// Stand-in for the KuGou service's recharge centre: shows what it stands for and its amounts
// through MoneyGridAdapter, the amount asked for (money_num extra) selected.
package com.zaltatro.game.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.recharge.MoneyGridAdapter;

public class RechargeActivity extends Activity {
	private static final int[] MONEYS = { 10, 20, 30, 50, 100, 200 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int moneyNum = getIntent().getIntExtra("money_num", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("酷狗充值中心\nmoney_num=" + moneyNum);
		root.addView(text);
		final MoneyGridAdapter adapter = new MoneyGridAdapter(this, MONEYS);
		for (int i = 0; i < MONEYS.length; i++) {
			if (MONEYS[i] == moneyNum) {
				adapter.setSelectedIndex(i);
			}
		}
		GridView grid = new GridView(this);
		// landscape (0): one row of six, otherwise two rows of three
		grid.setNumColumns(DeviceType.getScreenOrientation() == 0 ? 6 : 3);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				adapter.onMoneyItemClick(parent, view, index, id);
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(grid);
		setContentView(root);
	}
}

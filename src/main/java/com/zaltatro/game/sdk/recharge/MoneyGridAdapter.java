/*
 * Grid adapter for recharge amounts. Each cell shows an amount with a unit suffix, or stays blank
 * for 0. Its background drawable depends on position and screen orientation, giving end and corner
 * cells their own shapes. The selected position lives in selectedIndex, set by onMoneyItemClick or
 * setSelectedIndex. getView draws that cell with its pressed drawable and orange text, and every
 * other cell with its normal drawable and black text. A new selection shows only when views are
 * next bound. The context must be an Activity, because getView casts it to get a layout inflater.
 */
package com.zaltatro.game.sdk.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.utils.ResourceUtils;

@SuppressWarnings("deprecation")
public class MoneyGridAdapter extends BaseAdapter {
	/**
	 * Order matters, since getView indexes it directly. Indices 0–4 are portrait normal and 5–9
	 * portrait pressed. 10–13 are landscape left/right normal then pressed, 14 is portrait
	 * middle-bottom and 15 is landscape middle.
	 */
	private int[] selectorIds;
	private Context context;
	private int[] moneys;
	/**
	 * -1 matches no position, so no cell is drawn as selected.
	 */
	private int selectedIndex = -1;
	/**
	 * 1 selects the first suffix in getView; any other value, including the default 0, shows 元.
	 */
	private int unit = 0;

	private void loadSelectorIds() {
		selectorIds = new int[] {
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemlefttop"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemmiddletop"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemrighttop"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemleftbottom"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemrightbottom"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemlefttop_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemmiddle_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemrighttop_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemleftbottom_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemrightbottom_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemleft_land"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemright_land"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemleft_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemright_pressed"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemmiddlebottom"),
				ResourceUtils.getDrawableId(context, "kg_recharge_gridview_itemmiddle_land") };
	}

	@Override
	public Object getItem(int index) {
		return getMoney(index);
	}
	
	public MoneyGridAdapter(Context context, int[] moneys) {
		this.context = context;
		this.moneys = moneys;
		loadSelectorIds();
	}
	
	public MoneyGridAdapter(Context context, int[] moneys, int unit) {
		this(context, moneys);
		this.unit = unit;
	}

	@Override
	public int getCount() {
		// A null amount array yields an empty grid instead of an exception.
		return moneys != null ? moneys.length : 0;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside the array, and throws for a null
	 * array.
	 */
	public Integer getMoney(int index) {
		return moneys[index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	class ViewHolder {
		TextView tv;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Recycled views keep their TextView in the tag, so the id lookup only runs once per
		// inflated cell.
		if (convertView == null) {
			vh = new ViewHolder();
			int layoutId = ResourceUtils.getLayoutId(context,
					"kg_card_money_cell");
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutId, null);
			int tvId = ResourceUtils.getId(context, "kg_card_money_tv");
			vh.tv = convertView.findViewById(tvId);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		int normalBackId;
		int pressedBackId;
		// If the layout lacks the TextView id, the cell is returned unstyled.
		if (vh.tv != null) {
			if (moneys[index] != 0) {
				if (unit == 1) {
					vh.tv.setText(String.valueOf(moneys[index]) + "酷币");
				} else {
					vh.tv.setText(String.valueOf(moneys[index]) + "元");
				}
			} else {
				vh.tv.setText("");
			}

			// Landscape treats index 0 as the left end and 5 as the right end; every other index
			// gets the middle drawable.
			if (DeviceType.getScreenOrientation() == 0) {// 横屏的背景
				if (index == 0) {
					normalBackId = selectorIds[10];
					pressedBackId = selectorIds[12];
				} else if (index == 5) {
					normalBackId = selectorIds[11];
					pressedBackId = selectorIds[13];
				} else {
					normalBackId = selectorIds[15];
					pressedBackId = selectorIds[6];
				}
			} else { // 竖屏的背景
				// The portrait drawable names place indices 0–2 in the top row and 3–5 in the
				// bottom row. For example, index 4 falls to the else branch and gets
				// selectorIds[14] normally, with selectorIds[6] when pressed.
				if (index == 0) {
					normalBackId = selectorIds[0];
					pressedBackId = selectorIds[5];
				} else if (index == 3) {
					normalBackId = selectorIds[3];
					pressedBackId = selectorIds[8];
				} else if (index == 2) {
					normalBackId = selectorIds[2];
					pressedBackId = selectorIds[7];
				} else if (index == 5) {
					normalBackId = selectorIds[4];
					pressedBackId = selectorIds[9];
				} else if (index == 1) {
					normalBackId = selectorIds[1];
					pressedBackId = selectorIds[6];
				} else {
					normalBackId = selectorIds[14];
					pressedBackId = selectorIds[6];
				}
			}

			if (index == selectedIndex) {
				vh.tv.setTextColor(Color.parseColor("#fd9526"));
				vh.tv.setBackgroundResource(pressedBackId);
			} else {
				vh.tv.setTextColor(Color.BLACK);
				vh.tv.setBackgroundResource(normalBackId);
			}
		}
		return convertView;
	}

	/**
	 * Matches the OnItemClickListener signature so a click can be forwarded here. Only the index
	 * is stored; parent, view and id are ignored.
	 */
	public void onMoneyItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int i) {
		this.selectedIndex = i;
	}

}

/*
 * Checks the text, text colour and background piece of each MoneyGridAdapter cell. The piece
 * depends on screen orientation, the cell's position and whether it is selected. Pieces are
 * compared by the resource id found under the prefix "kg_recharge_gridview_". Orientation lives on
 * the shared SDK config, so restoreOrientation sets it back to 0 after each test.
 */
package com.zaltatro.game.sdk.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyGridAdapterTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The 0 at index 1 shows how a zero amount is drawn.
	 */
	private int[] moneys = { 10, 0, 30, 50, 100, 200, 500 };

	@After
	public void restoreOrientation() {
		DeviceType.getSDKConfig().setScreenOrientation(0);
	}

	private TextView cell(MoneyGridAdapter grid, int index) {
		return (TextView) grid.getView(index, null, null);
	}

	/**
	 * The piece name doubles as the assertion message, so a failure names the piece that was
	 * expected.
	 */
	private void assertPiece(String name, TextView cell) {
		assertEquals(name, ResourceUtils.getDrawableId(activity, "kg_recharge_gridview_" + name),
				shadowOf(cell.getBackground()).getCreatedFromResId());
	}

	@Test
	public void landscapeCellsInKuBiWithTheSelectedOneHighlighted() {
		DeviceType.getSDKConfig().setScreenOrientation(0);
		MoneyGridAdapter grid = new MoneyGridAdapter(activity, moneys, 1);
		// Clicking position 5 selects that cell, which then gets orange text and a pressed piece.
		grid.onMoneyItemClick(null, null, 5, 5);
		TextView first = cell(grid, 0);
		assertEquals("10酷币", first.getText().toString());
		assertEquals(Color.BLACK, first.getCurrentTextColor());
		assertPiece("itemleft_land", first);
		// A zero amount shows empty text rather than "0酷币".
		assertEquals("", cell(grid, 1).getText().toString());
		assertPiece("itemmiddle_land", cell(grid, 1));
		TextView selected = cell(grid, 5);
		assertEquals(Color.parseColor("#fd9526"), selected.getCurrentTextColor());
		assertPiece("itemright_pressed", selected);
		grid.setSelectedIndex(0);
		// a recycled cell is redrawn for its new index
		assertPiece("itemleft_pressed", (TextView) grid.getView(0, selected, null));
		assertEquals("10酷币", selected.getText().toString());
	}

	@Test
	public void portraitCellsInYuanWithOwnPiecesForTheFirstSix() {
		DeviceType.getSDKConfig().setScreenOrientation(1);
		// The two-argument constructor in portrait labels amounts in 元.
		MoneyGridAdapter grid = new MoneyGridAdapter(activity, moneys);
		// Portrait gives the first six indexes their own pieces; index 6 falls back to
		// itemmiddlebottom, and every middle cell uses itemmiddle_pressed when selected.
		String[] normal = { "itemlefttop", "itemmiddletop", "itemrighttop", "itemleftbottom",
				"itemmiddlebottom", "itemrightbottom", "itemmiddlebottom" };
		String[] pressed = { "itemlefttop_pressed", "itemmiddle_pressed", "itemrighttop_pressed",
				"itemleftbottom_pressed", "itemmiddle_pressed", "itemrightbottom_pressed",
				"itemmiddle_pressed" };
		for (int i = 0; i < moneys.length; i++) {
			// -1 leaves no cell selected, so each index is checked unpressed first.
			grid.setSelectedIndex(-1);
			assertPiece(normal[i], cell(grid, i));
			grid.setSelectedIndex(i);
			assertPiece(pressed[i], cell(grid, i));
		}
		assertEquals("30元", cell(grid, 2).getText().toString());
		// A null amounts array gives a count of 0 rather than an exception.
		assertEquals(0, new MoneyGridAdapter(activity, null).getCount());
	}

}

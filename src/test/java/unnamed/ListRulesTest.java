/*
 * Tests the list widgets by running the MIDlet headless with no server and installing a screen
 * that forwards each key to the static list's update and each frame to its paint. Each test stores
 * its list in that field, so the keys it presses afterwards act on that list. It then checks the
 * selection, scroll offset and listener result. The rows helper builds a SelectableList whose
 * listener writes the shared selected field.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommunityTest.*;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.GameCanvas;
import app.ui.MyScreen;

/** ItemList, SelectableList, the pager row and ScrollMath, given the canvas's frames and keys. */
public class ListRulesTest {
	static ItemList list; // the list the canvas updates and paints each frame
	/**
	 * Stays -1 until a fire; the listener set in rows stores the fired row index here.
	 */
	static int selected = -1;

	@BeforeClass
	public static void startUp() throws Exception {
		// Without a server, Phone points the JAD at a free port where nothing listens.
		Phone.start("unnamed.MainMidlet", false);
		GameCanvas.setCurrentScreen(new MyScreen() {
			public void onKey(int key) {
				if (list != null) {
					list.update();
				}
			}

			public void draw(Graphics g) {
				if (list != null) {
					list.paint(g);
				}
			}
		});
	}

	/** rows as the pages build them: a text and two choices, then the pager of page 2 of 3 */
	static ItemList rows(int n) {
		SelectableList l = new SelectableList();
		l.stopAtStart = true;
		l.setBounds(4, 30, 232, 120);
		for (int i = 0; i < n; i++) {
			ActionItem row = new ActionItem();
			row.width = l.innerWidth;
			TextList t = new TextList();
			t.font = UiStyle.smallFont;
			row.setContent(t);
			t.appendText("第" + i + "行");
			// Each choice goes into entries, so they hold 应战 then 拒绝, and RIGHT selects index 1.
			t.entries.addElement(t.appendText("应战"));
			t.placeInline(new FormItem(0, "拒绝", t.font));
			t.entries.addElement(t.items.lastElement());
			t.selectIndex(0);
			row.setContent(t);
			l.appendItem(row);
		}
		// Page 2 of 3, so the appended pager row offers both directions; with 3 rows it sits at
		// index 3.
		GraphicsUtil.layoutList(l, 240, 3, 2);
		l.listener = new ActionListener() {
			public void onSelected(Object source, int index) {
				selected = index;
			}
		};
		l.selectIndex(0);
		return l;
	}

	static String entries(FormItem item) {
		String s = "";
		for (Object e : ((ActionItem) item).list.entries) {
			s += ((FormItem) e).text + "|";
		}
		return s;
	}

	@Test
	public void pagerRowOffersOnlyTheWaysThere() {
		String[] expected = { "", "下一页|", "上一页|下一页|", "上一页|" };
		// Pairs of page count and current page; a single page adds no pager, leaving one item.
		int[][] pages = { { 1, 1 }, { 3, 1 }, { 3, 2 }, { 3, 3 } };
		for (int i = 0; i < pages.length; i++) {
			ItemList l = new SelectableList();
			l.appendText("x");
			GraphicsUtil.layoutList(l, 240, pages[i][0], pages[i][1]);
			FormItem last = (FormItem) l.items.lastElement();
			// Only a kind-1 item is read as a pager; otherwise the expected text is empty.
			assertEquals(expected[i], last.kind == 1 ? entries(last) : "");
			assertEquals(i == 0 ? 1 : 2, l.items.size());
		}
	}

	@Test
	public void keysMoveAmongRowsAndChoicesAndFireReportsThem() {
		list = rows(3);
		press(RIGHT);
		assertEquals(1, ((ActionItem) list.getSelectedItem()).list.selectedIndex); // 拒绝
		press(LEFT, DOWN, DOWN, DOWN);
		assertEquals(3, list.selectedIndex); // the pager
		ActionItem pager = (ActionItem) list.getSelectedItem();
		// RIGHT moves the pager from 上一页 to 下一页, and FIRE reports row 3.
		press(RIGHT, FIRE);
		assertEquals(3, selected);
		assertEquals("下一页", ((FormItem) pager.list.entries.elementAt(pager.list.selectedIndex)).text);
		press(DOWN); // past the end: back to the first row
		assertEquals(0, list.selectedIndex);
		press(UP); // before the first row: the list gives the focus up
		assertEquals(-1, list.selectedIndex);
		assertFalse(list.active);
	}

	@Test
	public void selectionScrollsIntoView() {
		list = rows(12);
		for (int i = 0; i < 9; i++) {
			press(DOWN);
			FormItem row = list.getSelectedItem();
			// Each step must keep the selected row wholly inside the visible window.
			assertTrue(row.y >= list.scrollOffset && row.y + row.height <= list.scrollOffset + list.viewHeight);
		}
		assertTrue(list.scrollOffset > 0);
		press(UP, UP, UP, UP, UP, UP, UP, UP);
		assertEquals(1, list.selectedIndex);
		assertTrue(list.getSelectedItem().y >= list.scrollOffset);
	}

	@Test
	public void scrollStaysWithinText() {
		// Arguments are offset, step, view height and total height: 48+4 clamps to 100-50=50, and
		// 2-4 clamps to 0.
		assertEquals(4, ScrollMath.scroll(true, 0, 4, 50, 100));
		assertEquals(50, ScrollMath.scroll(true, 48, 4, 50, 100));
		assertEquals(0, ScrollMath.scroll(true, 2, -4, 50, 100));
		assertEquals(0, ScrollMath.scroll(false, 0, 4, 100, 50)); // all of it shows
		TextList text = TextList.wrapText("一二三四五六七八九十一二", 40, UiStyle.smallFont);
		text.setBounds(0, 0, 40, 30);
		list = text;
		// Waits for the first paint, which sets scrollable.
		await(() -> text.scrollable); // painted once
		press(DOWN, DOWN);
		// Two DOWN steps of 4 give 8.
		assertEquals(8, text.scrollOffset);
		for (int i = 0; i < 10; i++) {
			press(DOWN);
		}
		// Ten more presses pass the end and clamp at total minus view.
		assertEquals(text.totalHeight - text.viewHeight, text.scrollOffset);
		press(UP);
		assertEquals(text.totalHeight - text.viewHeight - 4, text.scrollOffset);
	}
}

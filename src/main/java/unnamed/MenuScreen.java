/*
 * Pop-up menu of eight tab buttons laid out as a three-column grid, in rows of 3, 3 and 2, inside
 * a centred content box. Arrow keys move the grid selection in onEnter. Choosing an enabled tab
 * clears DataManager.screens[1], sets DataManager.game.nextScreen and restores the soft-key labels
 * of screens[0]. Action code 99 or a tap on the bottom-left soft-key area closes the menu without
 * choosing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.ui.GameCanvas;

public final class MenuScreen extends MenuPanel {
	private static String[] tabNames = new String[]{"排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置"};
	/**
	 * Static, and rebuilt by each constructor call.
	 */
	private static Button[] tabItems;
	private ItemList tabGroup;
	private int contentX;
	private int contentY;
	private int contentWidth;
	private int contentHeight;
	private int gap = 12;
	private int inset = 4;
	private int nextY = 0;
	/**
	 * Built once on first paint and then shared by every instance, sized to the panel painted
	 * first.
	 */
	private static Image background = null;

	public MenuScreen() {
		super();
		((MenuPanel)DataManager.screens[0]).menuItems = new String[]{"返回", ""};

		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.setMode((byte) 5);
		this.viewX = this.x;
		this.viewY = this.y;
		this.viewWidth = this.width;
		this.viewHeight = this.height;
		// contentY is still 0 at this point, so nextY starts at gap, 12.
		this.nextY = this.contentY + this.gap;
		this.contentHeight = 115;
		// For a width of 240 the box is 200 wide at x 20; its y centres the 115-pixel height in
		// the view.
		this.contentWidth = this.width * 5 / 6;
		this.contentX = this.viewX + (this.width - this.contentWidth) / 2;
		this.contentY = this.viewY + (this.viewHeight - this.contentHeight) / 2;
		this.tabGroup = new ItemList();
		this.tabGroup.useHighlight = false;
		tabItems = new Button[8];
		Font font = GameCanvas.screenWidth > 200 ? UiStyle.largeFont : UiStyle.baseFont;

		int index;
		for (index = 0; index < tabItems.length; ++index) {
			tabItems[index] = new Button(tabNames[index], font, font.stringWidth(tabNames[index]));
			tabItems[index].align = 2;
			tabItems[index].height = 21;
			// tabEnabled needs at least eight entries; onSelected ignores a disabled tab.
			tabItems[index].enabled = DataManager.tabEnabled[index];
			this.tabGroup.addItemQuiet(tabItems[index]);
		}

		// Leaves 9-pixel margins and two 12-pixel gaps, e.g. (200 - 8 - 42) / 3 = 50, giving
		// columns at x 9, 71 and 133.
		int itemWidth = (this.contentWidth - (this.inset << 1) - 9 - 9 - 12 - 12) / 3;

		for (index = 0; index < tabItems.length; ++index) {
			FormItem item;
			(item = tabItems[index]).x = 9 + index % 3 * (itemWidth + 12);
			item.width = itemWidth;
			// A new row starts at indices 3 and 6; with 21-pixel buttons the rows sit at y 12, 37
			// and 62.
			if (index % 3 == 0 && index > 0) {
				this.nextY += 4 + tabItems[index - 1].height;
			}

			item.y = this.nextY;
		}

		// Adds the last row, so the list height becomes 87.
		this.nextY += 4 + tabItems[2].height;
		this.tabGroup.setBounds(this.contentX + this.inset, this.contentY + this.gap, this.contentWidth - (this.inset << 1), this.nextY);
		this.tabGroup.totalHeight = this.nextY;
		this.tabGroup.selectIndex(4);
		this.addItem(this.tabGroup);
	}

	public final void paintFrame(Graphics g) {
		if (background == null) {
			background = GraphicsUtil.createBackground(0, 5000, this.width, this.height);
		}

		g.setClip(this.x, this.y, this.width, this.height);
		g.drawImage(background, this.x, this.y, 20);
		g.setColor(12703200);
		g.fillRect(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
		GraphicsUtil.drawBox(g, 3052756, this.contentX, this.contentY, this.contentWidth, this.contentHeight);
		g.setColor(0);
	}

	private static void updateMenuLabels() {
		// screens[0] must be a MenuPanel, as it is cast before the DynamicScreen check.
		MenuPanel mainPanel = (MenuPanel)DataManager.screens[0];
		if (DataManager.screens[0] instanceof DynamicScreen) {
			mainPanel.menuItems = new String[]{"菜单", "返回游戏"};
			return;
		}

		mainPanel.menuItems = new String[]{"菜单", "上一级"};
	}

	public final void onEnter() {
		super.onEnter();
		if (GameCanvas.actionResult == 99) {
			DataManager.screens[1] = null;
			updateMenuLabels();
		} else {
			switch (GameCanvas.actionResult) {
				case Canvas.UP:
					if (this.tabGroup.selectedIndex >= 3) {
						this.tabGroup.selectIndex(this.tabGroup.selectedIndex - 3);
					}
					break;
				case Canvas.LEFT:
					if (this.tabGroup.selectedIndex != 0 && this.tabGroup.selectedIndex != 3 && this.tabGroup.selectedIndex != 6) {
						this.tabGroup.selectIndex(this.tabGroup.selectedIndex - 1);
					}
					break;
				case Canvas.RIGHT:
					if (this.tabGroup.selectedIndex != 2 && this.tabGroup.selectedIndex != 5 && this.tabGroup.selectedIndex != 7) {
						this.tabGroup.selectIndex(this.tabGroup.selectedIndex + 1);
					}
					break;
				case Canvas.DOWN:
					// Index 8 does not exist, so DOWN from 5 goes to 7; from 6 and 7 it does
					// nothing.
					if (this.tabGroup.selectedIndex == 5) {
						this.tabGroup.selectIndex(7);
						return;
					}

					if (this.tabGroup.selectedIndex < 6) {
						this.tabGroup.selectIndex(this.tabGroup.selectedIndex + 3);
					}
					break;
				case Canvas.FIRE:
					this.tabGroup.update();
			}
		}

	}

	public final void onSelected(Object source, int index) {
		if (source == this.tabGroup && ((Button)this.tabGroup.getSelectedItem()).enabled) {
			DataManager.screens[1] = null;
			// Maps tab positions 1 to 8 onto screen numbers; positions 4 and 5 map to 5 and 0, and
			// no tab sets 4.
			switch (this.tabGroup.selectedIndex + 1) {
				case 1:
					DataManager.game.nextScreen = 1;
					break;
				case 2:
					DataManager.game.nextScreen = 2;
					break;
				case 3:
					DataManager.game.nextScreen = 3;
					break;
				case 4:
					DataManager.game.nextScreen = 5;
					break;
				case 5:
					DataManager.game.nextScreen = 0;
					break;
				case 6:
					DataManager.game.nextScreen = 6;
					break;
				case 7:
					DataManager.game.nextScreen = 7;
					break;
				case 8:
					DataManager.game.nextScreen = 8;
			}

			updateMenuLabels();
		}
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
	}

	public final void pointerPressed() {
		super.pointerPressed();
	}

	public final void pointerReleased() {
		super.pointerReleased();
	}

	public final void handleTouch() {
		// The hit area is the bottom-left strip, 25 pixels tall and as wide as that label in the
		// small font plus 20.
		if (GraphicsUtil.contains(GameCanvas.lastPointerX, GameCanvas.lastPointerY, 0, GameCanvas.screenHeight - 25, UiStyle.smallFont.stringWidth("菜单") + 20, 25)) {
			DataManager.screens[1] = null;
			updateMenuLabels();
		}
	}
}

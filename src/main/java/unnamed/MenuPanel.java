/*
 * Base screen with a title bar, bottom soft-key labels and a content area, which routes key and
 * touch input to its child items. The constructor fixes the content rectangle, paintFrame draws
 * the frame chosen by mode and then the labels from menuItems, and children added through addItem
 * report selections back through onSelected. Taps on the bottom bar and action codes 99 and 98 map
 * to the left and right labels: left opens a MenuScreen in DataManager.screens[1], and right calls
 * onBack or DataManager.goBack. Subclasses override onSelected and onBack and set mode, title and
 * menuItems.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.ui.GameCanvas;

public class MenuPanel extends BaseScreen implements ActionListener {
	/**
	 * Soft-key labels read through leftIndex and rightIndex; an empty left label turns the menu
	 * off, and a right label of "返回游戏" makes back call DataManager.goBack.
	 */
	public String[] menuItems = { "菜单", "上一级" };
	public byte mode;
	public String title = "";

	public MenuPanel() {
		System.out.println("..........father init");
		this.contentLeft = 4;
		this.contentTop = 28;
		// Content area sits 4 px in from each side and 28 px down, and its height leaves room for
		// two 25 px bars and two 3 px margins, e.g. a 240x320 screen gives a 232x264 area.
		this.contentWidth = this.width - this.contentLeft - 4;
		this.contentHeight = this.height - 25 - 25 - 3 - 3;
		this.leftIndex = 0;
		this.rightIndex = 1;
	}

	public void paintFrame(Graphics g) {
		this.paintByMode(g);
		int labelY = this.height - 25;
		g.setColor(16777215);
		// Labels are centred in the 25 px bar: subtraction binds before the shift, so the offset
		// is (25 - fontHeight) / 2, e.g. 5 for a 15 px font; anchors 20 and 24 are TOP|LEFT and
		// TOP|RIGHT.
		g.drawString(this.menuItems[this.leftIndex], 9, labelY + (25 - g.getFont().getHeight() >> 1), 20);
		g.drawString(this.menuItems[this.rightIndex], this.width - 9, labelY + (25 - g.getFont().getHeight() >> 1), 24);
		labelY = this.height - 25;
		g.setColor(16777215);
		g.drawString(this.menuItems[this.leftIndex], 9, labelY + (25 - g.getFont().getHeight() >> 1), 20);
		this.paintRightLabel(g);
	}

	protected final void paintRightLabel(Graphics g) {
		int labelY = this.height - 25;
		g.setColor(16777215);
		g.drawString(this.menuItems[this.rightIndex], this.width - 9, labelY + (25 - g.getFont().getHeight() >> 1), 24);
	}

	/**
	 * Mode 2 draws the full frame with the title, mode 3 leaves out the top bars and fills the
	 * content column from y, and mode 1 or any other value uses paintDefault with the menu icon.
	 */
	protected final void paintByMode(Graphics g) {
		switch(this.mode) {
		case 1:
			this.paintDefault(g);
			break;
		case 2:
			g.setClip(this.x, this.y, this.width, this.height);
			g.setColor(16777215);
			g.fillRect(this.x, this.y, this.width, this.height);
			int titleY = this.y;
			g.setColor(5876190);
			g.fillRect(this.x, titleY, this.width, 12);
			titleY += 12;
			g.setColor(3315412);
			g.fillRect(this.x, titleY, this.width, 11);
			g.setFont(UiStyle.smallFont);
			g.setColor(16777215);
			if (this.title == null) {
				this.title = "";
			}

			// The title is centred horizontally (anchor 17 is TOP|HCENTER) at the same (25 -
			// fontHeight) / 2 offset the labels use, and this offset does not add this.y.
			g.drawString(this.title, this.width / 2, 25 - g.getFont().getHeight() >> 1, 17);
			titleY = this.y + this.height - 11;
			g.setColor(3315412);
			g.fillRect(this.x, titleY, this.width, 11);
			titleY -= 12;
			g.setColor(5876190);
			g.fillRect(this.x, titleY, this.width, 12);
			g.setColor(12703200);
			// The panel between the bars starts at 23, the 12 px and 11 px stripes together, and
			// ends 23 px above the bottom.
			g.fillRect(this.x, 23, this.width, this.height - 23 - 23);
			g.setColor(16777215);
			g.fillRect(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
			break;
		case 3:
			g.setClip(this.x, this.y, this.width, this.height);
			g.setColor(16777215);
			g.fillRect(this.x, this.y, this.width, this.height);
			titleY = this.y + this.height - 11;
			g.setColor(3315412);
			g.fillRect(this.x, titleY, this.width, 11);
			titleY -= 12;
			g.setColor(5876190);
			g.fillRect(this.x, titleY, this.width, 12);
			g.setColor(12703200);
			g.fillRect(this.x, 23, this.width, this.height - 23 - 23);
			g.setColor(16777215);
			g.fillRect(this.contentLeft, this.y, this.contentWidth, this.height - 25 - 3);
			break;
		default:
			this.paintDefault(g);
		}

	}

	private void paintDefault(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(16777215);
		g.fillRect(this.x, this.y, this.width, this.height);
		int barY = this.y;
		g.setColor(5876190);
		g.fillRect(this.x, barY, this.width, 12);
		barY += 12;
		g.setColor(3315412);
		g.fillRect(this.x, barY, this.width, 11);
		// The menu icon sits at x 2 and is centred in the top 25 px by the same shift rule.
		g.drawImage(DataManager.menuIcon, 2, 25 - DataManager.menuIcon.getHeight() >> 1, 20);
		barY = this.y + this.height - 11;
		g.setColor(3315412);
		g.fillRect(this.x, barY, this.width, 11);
		barY -= 12;
		g.setColor(5876190);
		g.fillRect(this.x, barY, this.width, 12);
		g.setColor(12703200);
		g.fillRect(this.x, 23, this.width, this.height - 23 - 23);
		g.setColor(16777215);
		g.fillRect(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
	}

	public void onSelected(Object sender, int actionId) {
	}

	/**
	 * Key actions 99 and 98 do what taps on the left and right bottom labels do in handleTouch.
	 */
	public void onEnter() {
		super.onEnter();
		if(GameCanvas.currentAction == 99) {
			if (!this.menuItems[0].equals("")) {
				MenuScreen menu = new MenuScreen();
				DataManager.screens[1] = menu;
			}
		} else if(GameCanvas.currentAction == 98) {
			if("返回游戏".equals(this.menuItems[1])) {
				DataManager.goBack();
			} else {
				this.onBack();
			}
		}
	}

	/**
	 * The child becomes owned by this panel and reports to its onSelected; pointer handling walks
	 * children in insertion order and the first hit wins.
	 */
	public final void addItem(ListBase item) {
		item.owner = this;
		item.listener = this;
		this.children.addElement(item);
	}

	public final ItemList createTwoButtonForm(String left, String right, int x, int y, int w, int h, int leftX) {
		ListPanel buttonPanel = new ListPanel();
		buttonPanel.font = UiStyle.baseFont;
		buttonPanel.setBounds(x, y, w, h);
		buttonPanel.useHighlight = false;
		FormItem button = new ListLabel(this, left, this.labelFont);
		// Each button takes just under half the width, e.g. 240 / 2 - 240 / 50 - 2 = 114 px; the
		// second is placed inline after the first and then moved 4 px right.
		button.width = this.width / 2 - this.width / 50 - 2;
		button.height = h;
		button.y = y;
		buttonPanel.appendItem(button);
		button.x = leftX;
		button = new HighlightLabel(this, right, this.labelFont);
		button.width = this.width / 2 - this.width / 50 - 2;
		button.height = h;
		button.y = y;
		buttonPanel.placeInline(button);
		button.x += 4;
		buttonPanel.listener = this;
		buttonPanel.active = true;
		buttonPanel.selectIndex(0);
		this.addItem(buttonPanel);
		return buttonPanel;
	}

	/**
	 * Clears focus on every child and on the inner list of each list's selected row first, then
	 * gives focus and the press to the first child under the pointer, so among these kinds only
	 * the hit child is left active.
	 */
	public void pointerPressed() {
		int count = this.children.size();
		int i;
		ListBase item;
		for (i = 0; i < count; ++i) {
			item = (ListBase)this.children.elementAt(i);
			if (item instanceof ToggleItem) {
				((ToggleItem)item).active = false;
			} else if (item instanceof ItemList) {
				ItemList list = (ItemList)item;
				list.active = false;
				Object selItem;
				if ((selItem = list.getSelectedItem()) != null) {
					if (selItem instanceof ActionItem) {
						((ActionItem)selItem).list.active = false;
					} else if (selItem instanceof ImageItem) {
						((ImageItem)selItem).label.active = false;
					}
				}
			} else if (item instanceof ImageItem) {
				((ImageItem)item).label.active = false;
			}
		}

		for (i = 0; i < count; ++i) {
			if ((item = (ListBase)this.children.elementAt(i)).isPointerInside()) {
				if (item instanceof ToggleItem) {
					((ToggleItem)item).active = true;
				}

				if (item instanceof ItemList) {
					((ItemList)item).active = true;
				}

				if (item instanceof ImageItem) {
					((ImageItem)item).label.active = true;
				}

				item.pointerPressed();
				break;
			}
		}

	}

	public void pointerReleased() {
		// Releases in the bottom 25 px of the screen go to the soft-key handler; elsewhere toggles
		// are cleared and the first child under the pointer takes the release.
		if (GameCanvas.lastPointerY > GameCanvas.screenHeight - 25) {
			this.handleTouch();
		} else {
			int count = this.children.size();

			for(int i = 0; i < count; ++i) {
				ListBase item = (ListBase)this.children.elementAt(i);
				if (item instanceof ToggleItem) {
					((ToggleItem)item).active = false;
				}

				if (item.isPointerInside()) {
					if (item instanceof ToggleItem) {
						((ToggleItem)item).active = true;
					}

					if (item instanceof ItemList) {
						((ItemList)item).active = true;
					}

					System.out.println(new StringBuffer().append("-------------------------is in ").append(item).toString());
					item.pointerReleased();
					break;
				}
			}

		}
	}

	public void handleTouch() {
		// The left hit box runs from x 0 across the width of "菜单" plus 20 px; the right box is
		// sized by "返回游戏" whatever the right label says; both start 25 px above the bottom and are
		// 30 px tall.
		if (GraphicsUtil.contains(GameCanvas.lastPointerX, GameCanvas.lastPointerY, 0, GameCanvas.screenHeight - 25, UiStyle.smallFont.stringWidth("菜单") + 20, 30)) {
			if(!this.menuItems[0].equals("")) {
				MenuScreen menu = new MenuScreen();
				DataManager.screens[1] = menu;
			}
		} else if (GraphicsUtil.contains(GameCanvas.lastPointerX, GameCanvas.lastPointerY, GameCanvas.screenWidth - UiStyle.smallFont.stringWidth("返回游戏") - 9, GameCanvas.screenHeight - 25, UiStyle.smallFont.stringWidth("返回游戏") + 10, 30)) {
			if("返回游戏".equals(this.menuItems[1])) {
				DataManager.goBack();
			} else {
				this.onBack();
			}
		}

	}

	public void onBack() {
	}

	/**
	 * Gives focus to the first ToggleItem or ItemList in order when no child holds it, and an
	 * ItemList also selects its first item; nothing changes if a child is already active or none
	 * of these kinds exists.
	 */
	public final void ensureFocus() {
		boolean hasFocus = false;
		int count = this.children.size();

		int i;
		ListBase item;
		for(i = 0; i < count; ++i) {
			item = (ListBase)this.children.elementAt(i);
			if (item instanceof ToggleItem) {
				if (((ToggleItem)item).active) {
					hasFocus = true;
					break;
				}
			} else if (item instanceof ImageItem) {
				ImageItem imageItem = (ImageItem)item;
				if (imageItem.label != null && imageItem.label.active) {
					hasFocus = true;
					break;
				}
			} else if (item instanceof ItemList && ((ItemList)item).active) {
				hasFocus = true;
				break;
			}
		}

		if (!hasFocus) {
			for(i = 0; i < count; ++i) {
				item = (ListBase)this.children.elementAt(i);
				if (item instanceof ToggleItem) {
					((ToggleItem)item).active = true;
					break;
				}

				if (item instanceof ItemList) {
					((ItemList)item).active = true;
					((ItemList)item).selectFirst();
					break;
				}
			}

		}
	}
}

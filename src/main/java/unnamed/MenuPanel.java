package unnamed;

import javax.microedition.lcdui.Graphics;
import app.ui.GameCanvas;

public class MenuPanel extends BaseScreen implements ActionListener {
	public String[] menuItems = { "菜单", "上一级" };
	public byte mode;
	public String title = "";

	public MenuPanel() {
		System.out.println("..........father init");
		this.contentLeft = 4;
		this.contentTop = 28;
		this.contentWidth = this.width - this.contentLeft - 4;
		this.contentHeight = this.height - 25 - 25 - 3 - 3;
		this.leftIndex = 0;
		this.rightIndex = 1;
	}

	public void paintFrame(Graphics g) {
		this.paintByMode(g);
		MenuPanel m = this;
		int labelY = m.height - 25;
		g.setColor(16777215);
		g.drawString(m.menuItems[m.leftIndex], 9, labelY + (25 - g.getFont().getHeight() >> 1), 20);
		m = this;
		g.drawString(m.menuItems[m.rightIndex], m.width - 9, labelY + (25 - g.getFont().getHeight() >> 1), 24);
		m = this;
		labelY = m.height - 25;
		g.setColor(16777215);
		g.drawString(m.menuItems[m.leftIndex], 9, labelY + (25 - g.getFont().getHeight() >> 1), 20);
		this.paintRightLabel(g);
	}

	protected final void paintRightLabel(Graphics g) {
		int labelY = this.height - 25;
		g.setColor(16777215);
		g.drawString(this.menuItems[this.rightIndex], this.width - 9, labelY + (25 - g.getFont().getHeight() >> 1), 24);
	}

	protected final void paintByMode(Graphics screen) {
		switch(this.mode) {
		case 1:
			this.paintDefault(screen);
			break;
		case 2:
			MenuPanel bg = this;
			screen.setClip(bg.x, bg.y, bg.width, bg.height);
			screen.setColor(16777215);
			bg = this;
			screen.fillRect(bg.x, bg.y, bg.width, bg.height);
			int titleY = this.y;
			bg = this;
			screen.setColor(5876190);
			screen.fillRect(bg.x, titleY, bg.width, 12);
			titleY += 12;
			bg = this;
			screen.setColor(3315412);
			screen.fillRect(bg.x, titleY, bg.width, 11);
			screen.setFont(UiStyle.smallFont);
			screen.setColor(16777215);
			bg = this;
			if (bg.title == null) {
				bg.title = "";
			}

			bg = this;
			screen.drawString(bg.title, this.width / 2, 25 - screen.getFont().getHeight() >> 1, 17);
			titleY = this.y + this.height - 11;
			bg = this;
			screen.setColor(3315412);
			screen.fillRect(bg.x, titleY, bg.width, 11);
			titleY -= 12;
			bg = this;
			screen.setColor(5876190);
			screen.fillRect(bg.x, titleY, bg.width, 12);
			bg = this;
			screen.setColor(12703200);
			screen.fillRect(bg.x, 23, bg.width, this.height - 23 - 23);
			bg = this;
			screen.setColor(16777215);
			screen.fillRect(bg.contentLeft, bg.contentTop, bg.contentWidth, bg.contentHeight);
			break;
		case 3:
			MenuPanel base = this;
			screen.setClip(base.x, base.y, base.width, base.height);
			screen.setColor(16777215);
			base = this;
			screen.fillRect(base.x, base.y, base.width, base.height);
			titleY = this.y + this.height - 11;
			base = this;
			screen.setColor(3315412);
			screen.fillRect(base.x, titleY, base.width, 11);
			titleY -= 12;
			base = this;
			screen.setColor(5876190);
			screen.fillRect(base.x, titleY, base.width, 12);
			base = this;
			screen.setColor(12703200);
			screen.fillRect(base.x, 23, base.width, this.height - 23 - 23);
			base = this;
			screen.setColor(16777215);
			screen.fillRect(base.contentLeft, base.y, base.contentWidth, this.height - 25 - 3);
			break;
		default:
			this.paintDefault(screen);
		}

	}

	private void paintDefault(Graphics screen) {
		screen.setClip(this.x, this.y, this.width, this.height);
		screen.setColor(16777215);
		screen.fillRect(this.x, this.y, this.width, this.height);
		int barY = this.y;
		screen.setColor(5876190);
		screen.fillRect(this.x, barY, this.width, 12);
		barY += 12;
		screen.setColor(3315412);
		screen.fillRect(this.x, barY, this.width, 11);
		screen.drawImage(DataManager.menuIcon, 2, 25 - DataManager.menuIcon.getHeight() >> 1, 20);
		barY = this.y + this.height - 11;
		screen.setColor(3315412);
		screen.fillRect(this.x, barY, this.width, 11);
		barY -= 12;
		screen.setColor(5876190);
		screen.fillRect(this.x, barY, this.width, 12);
		screen.setColor(12703200);
		screen.fillRect(this.x, 23, this.width, this.height - 23 - 23);
		screen.setColor(16777215);
		screen.fillRect(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
	}

	public void onSelected(Object sender, int actionId) {
	}

	public void onEnter() {
		super.onEnter();
		MenuPanel m = this;
		if(GameCanvas.currentAction == 99) {
			if (!m.menuItems[0].equals("")) {
				MenuScreen menu = new MenuScreen();
				DataManager.screens[1] = menu;
			}
		} else if(GameCanvas.currentAction == 98) {
			if("返回游戏".equals(m.menuItems[1])) {
				DataManager.goBack();
			} else {
				m.onBack();
			}
		}
	}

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

	public void moveFocusUp() {
		int count = this.children.size();
		int i;
		ListBase item;
		for (i = 0; i < count; ++i) {
			item = (ListBase)this.children.elementAt(i);
			if (item instanceof ToggleItem) {
				((ToggleItem)item).checked = false;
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
					((ToggleItem)item).checked = true;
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

	public void handleSelect() {
		if (GameCanvas.lastPointerY > GameCanvas.screenHeight - 25) {
			this.handleTouch();
		} else {
			int count = this.children.size();

			for(int i = 0; i < count; ++i) {
				ListBase item = (ListBase)this.children.elementAt(i);
				if (item instanceof ToggleItem) {
					ToggleItem toggle = (ToggleItem)item;
					toggle.checked = false;
				}

				if (item.isPointerInside()) {
					if (item instanceof ToggleItem) {
						((ToggleItem)item).checked = true;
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

	public final void ensureFocus() {
		boolean hasFocus = false;
		int count = this.children.size();

		int i;
		ListBase item;
		for(i = 0; i < count; ++i) {
			item = (ListBase)this.children.elementAt(i);
			if (item instanceof ToggleItem) {
				if (((ToggleItem)item).checked) {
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
					((ToggleItem)item).checked = true;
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

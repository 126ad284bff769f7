/*
 * Holds one level of a two-walker grid puzzle: a 5 by 6 grid of MapDecor cells, two MapTile
 * walkers, score and elapsed time. loadStep(20) allocates and resets, and loadStep(30) then fills
 * the grid from the current level's rows, so setLevel and step 20 must come before step 30.
 * handleKey moves walker 0 in the key's direction and walker 1 the opposite way. onWalkerEnter and
 * onWalkerLeave update score, blockers and the static matchCount; once both walkers stand on their
 * gates the score is saved and the controller switches to state 21.
 */
package com.valroto.home;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.MapDecor;
import unnamed.MapTile;

public final class GameBoard {

	private GameScreen controller;
	/**
	 * 当前关卡
	 */
	private int level;


	private int screenWidth = GameConfig.getInstance().getScreenWidth();

	/**
	 * 当前得分,关卡切换的时候会保存进度
	 */
	private int score;
	/**
	 * 关卡时间（秒）
	 */
	private int elapsedSeconds;

	/**
	 * 所有格子数据二维数组,每个格子保存一个MapDecor对象
	 */
	private MapDecor[][] cells;
	/**
	 * 地图上的两个角色 0和1
	 */
	private MapTile[] walkers;
	/**
	 * 当前关卡在地图上踩到gate的计数,计数是1 或2的时候分别判定是踩到一只还是两只，都踩到就过关了
	 */
	private static int matchCount = 0;
	/**
	 * 上次更新时间记录（毫秒）
	 */
	private long lastTickMillis;
	/**
	 * 关卡时间的5位数字
	 */
	private int[] timeDigits;

	public GameBoard(GameScreen controller) {
		GameConfig.getInstance();
		elapsedSeconds = 0;
		level = 0;
		score = 0;
		lastTickMillis = 0;
		cells = null;
		walkers = null;
		timeDigits = new int[5];
		this.controller = controller;
	}

	/**
	 * Only states 20 and 30 do anything; other values are ignored.
	 */
	public final void loadStep(int state) {
		switch (state) {
			case 20:
				elapsedSeconds = 0;
				walkers = new MapTile[2];
				cells = new MapDecor[5][6];
				matchCount = 0;
				score = 0;
				break;
			case 30:
				Vector levelData = loadLevelRows(level);
				for (int r = 0; r < cells.length; r++) {
					String lineData = (String) levelData.elementAt(r);
					// 每一行用","分开
					String[] rowData = ImageUtil.split(lineData, ",");
					for (int c = 0; c < cells[r].length; c++) {
						int cellID = Integer.parseInt(rowData[c].trim());
						// IDs of 0 or less leave the cell null, which isWalkable treats as a hole.
						if (cellID > 0) {
							cells[r][c] = new MapDecor();
							// A decoded flag of 1 or 2 also places the walker with that index on
							// this cell.
							int cellFlag = cells[r][c].decodeFlags(cellID);
							if (cellFlag == 1) {
								// create walker 0 at this cell
								walkers[0] = new MapTile(this, 0);
								walkers[0].moveTo(r, c);
							} else if (cellFlag == 2) {
								// create walker 1 at this cell
								walkers[1] = new MapTile(this, 1);
								walkers[1].moveTo(r, c);
							}
						}
					}
				}
				break;

		}
	}

	public final void draw(Graphics g) {
		ImageUtil.drawImage(g, ImageUtil.loadImage("/map.png"),
				0, 0, 0);
		// 绘制地图上的装饰品
		SpriteSwarm.getInstance().render(g);
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				if (cells[r][c] != null) {
					cells[r][c].drawDecor(g, columnX(r, c), rowY(r));
				}
			}
		}

		for (int wi = 0; wi < walkers.length; wi++) {
			walkers[wi].draw(g, 0, 0);
		}
		// 绘制门
		ImageUtil.drawImage(g, ImageUtil.loadImage("/gate.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		// 绘制当前关卡
		ImageUtil.drawNumber(g, ImageUtil.loadImage("/num1.png"), true, level + 1, 40, 42, Graphics.BOTTOM | Graphics.HCENTER);
		// 绘制时间图标
		Image timeImg = ImageUtil.loadImage("/time.png");
		// The time icon is right-aligned; score and time are centred 74 px right of its left edge.
		int timeX = screenWidth - timeImg.getWidth();
		ImageUtil.drawImage(g, timeImg, timeX, 0, Graphics.LEFT | Graphics.TOP);

		// 绘制得分
		ImageUtil.drawNumber(g, ImageUtil.loadImage("/num1.png"), true, score, timeX + 60 + 14, 29, Graphics.TOP | Graphics.HCENTER);
		// 绘制时间
		ImageUtil.drawDigits(g, ImageUtil.loadImage("/num1.png"), true, timeDigits, timeX + 60 + 14, 11, Graphics.TOP | Graphics.HCENTER);

	}

	public final void update() {
		if (walkers[0] != null)
			walkers[0].update();
		if (walkers[1] != null)
			walkers[1].update();
		// handle the time
		if (lastTickMillis == 0) {
			// The first update only records the start time.
			lastTickMillis = System.currentTimeMillis();
		} else {
			// A second is counted once more than 1000 ms have passed, and the clock restarts from
			// now, so any remainder is dropped.
			if (System.currentTimeMillis() - lastTickMillis > 1000) {
				lastTickMillis = System.currentTimeMillis();
				elapsedSeconds++;
				// Example: 125 s gives digits 0 and 2, the fixed value 10 in the middle slot, then
				// 0 and 5.
				timeDigits[0] = ((elapsedSeconds / 60) / 10);
				timeDigits[1] = ((elapsedSeconds / 60) % 10);
				timeDigits[2] = 10;
				timeDigits[3] = ((elapsedSeconds % 60) / 10);
				timeDigits[4] = ((elapsedSeconds % 60) % 10);
			}
		}

	}

	public final void handleKey(int key) {
		// 方向键掩码：左、右、下、上
		if (ImageUtil.keyMatches(key, 4112)) {
			moveWalkers(0, -1);
		} else if (ImageUtil.keyMatches(key, 8256)) {
			moveWalkers(0, 1);
		} else if (ImageUtil.keyMatches(key, 2304)) {
			moveWalkers(1, 0);
		} else if (ImageUtil.keyMatches(key, 1028)) {
			moveWalkers(-1, 0);
		}
	}

	private void moveWalkers(int rowStep, int colStep) {
		int row, col;
		// Input is ignored unless both walkers are idle, so moves start only when both stand
		// still.
		if (walkers[0].getAnimState() == 0 && walkers[1].getAnimState() == 0) {
			// both of them are standing still
			// walker 0 moves in the pressed direction
			row = walkers[0].getRow() + rowStep;
			col = walkers[0].getColumn() + colStep;
			if (isWalkable(row, col)) {
				walkers[0].moveTo(row, col);
			} else {
				// A blocked walker stays in place and is given the target column through
				// setFacing.
				walkers[0].setFacing(col);
			}
			// walker 1 moves the opposite way
			row = walkers[1].getRow() - rowStep;
			col = walkers[1].getColumn() - colStep;
			if (isWalkable(row, col)) {
				walkers[1].moveTo(row, col);
			} else {
				walkers[1].setFacing(col);
			}

		}

	}

	/**
	 * determine whether a walker can enter a cell.
	 */
	private boolean isWalkable(int row, int col) {
		// Anything outside the 5 by 6 grid is not walkable.
		if (row < 0 || col < 0 || row >= cells.length || col >= cells[row].length) {
			return false;
		}
		// empty cells can't be entered:
		if (cells[row][col] == null) {
			return false;
		}
		// cells with the mz flag block movement:
		if (cells[row][col].hasMzFlag()) {
			return false;
		}
		return true;
	}

	private Vector loadLevelRows(int level) {
		String data = null;
		try {
			// If decoding fails, data stays null and is passed on to split.
			data = new String(ImageUtil.readResource("/g0.bin"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] levels = ImageUtil.split(data, "\r\n");
		// load the level
		Vector vector = new Vector();
		int rows = 5;
		for (int l = rows * level; l < rows * level + rows; l++) {
			if (levels.length > 2) {
				vector.addElement(levels[l].trim());
			}
		}
		return vector;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return level;
	}

	public final int getScore() {
		return score;
	}

	public static int rowY(int row) {
		// Rows are 48 px apart starting at y 90; row 2 is at 186.
		return 90 + 48 * row;
	}

	/**
	 * 每个行的x都不一样
	 */
	public static int columnX(int row, int col) {
		// Each lower row starts 2 px further left: row 0, column 0 gives x 20; row 4, column 2
		// gives 10 + 2 + 80 = 92.
		return 10 + (((5 - row) << 1) + 40 * col);
	}

	/**
	 * a walker has stepped onto the cell at row r, column c
	 */
	public final void onWalkerEnter(MapTile walker, int r, int c) {
		MapDecor cell;
		if ((cell = cells[r][c]) == null) {
			return;
		}
		// Fruit is removed and worth 50 points.
		if (cell.hasFruitFlag()) {
			cell.clearFruit(false);
			score += 50;
		}
		// A flower clears the mz flag on every cell, opening all blocked cells.
		if (cell.hasFlowerFlag()) {
			cell.clearFlower(false);
			for (int nr = 0; nr < cells.length; nr++) {
				for (int nc = 0; nc < cells[nr].length; nc++) {
					if (cells[nr][nc] != null && cells[nr][nc].hasMzFlag()) {
						cells[nr][nc].clearMz(false);
					}
				}
			}
		}
		// check to see if this is a gate for the given mapNumber:
		if (cell.getEndType() > 0 && cell.getEndType() == walker.getMapNumber()) {
			// A cell counts as this walker's gate when its end type is positive and equals the
			// walker's map number.
			++matchCount;
			// Example: finishing in 150 s adds 100 + 50; after 200 s only 100 is added.
			if (matchCount == 2) {
				score += 100;
				// 用时不超过200秒时奖励剩余秒数
				if (elapsedSeconds <= 200) {
					score += 200 - elapsedSeconds;
				}
				// The score is saved through controller.progress before the controller switches to
				// state 21.
				controller.progress.updateScore(level, score);
				controller.setScreenState((byte) 21);
			}
		}
	}

	/**
	 * a walker has stepped off of the cell at row r, column c.
	 */
	public final void onWalkerLeave(MapTile walker, int r, int c) {
		// clear the cell if it is not kept after being left:
		MapDecor cell;
		if ((cell = cells[r][c]) == null) {
			return;
		}
		// Cells that are not tile variants vanish once left, so they cannot be walked on again.
		if (!cell.isTileVariant()) {
			cells[r][c] = null;
		}

		// check to see if this is a gate for the given mapNumber:
		if (cell.getEndType() == walker.getMapNumber()) {
			// Leaving a cell whose end type matches the walker undoes a count, so only walkers
			// still on their gate count towards 2.
			--matchCount;
		}
	}
}

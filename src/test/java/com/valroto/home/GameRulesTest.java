package com.valroto.home;

import static com.valroto.home.GameJobsTest.get;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCanvasHost;
import unnamed.ImageUtil;
import unnamed.MapDecor;
import unnamed.MapTile;
import unnamed.Phone;
import unnamed.TextBox;

/** The rules under the game: cell flags, the board's moves and win, progress, split/keys, text boxes, the levels of /g0.bin. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest {
	static GameScreen s;
	static GameBoard b;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start("com.valroto.home.GameMidlet", false); // left on the splash: its loop does not touch the board
		s = (GameScreen) get(GameCanvasHost.class, "activeScreen");
		b = GameScreen.getGameState();
	}

	/**
	 * Looks only at fields declared by o's own class, not inherited ones; any other name throws
	 * NoSuchFieldException.
	 */
	static void set(Object o, String name, Object v) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** level l (0-9) loaded as the loading screen does, the screen kept off the 过关 state */
	static void load(int l) throws Exception {
		// Clears a 21 left by an earlier win, so that asserting 1 before a level's last key and 21
		// after it means something.
		s.screenState = 1;
		b.setLevel(l);
		b.loadStep(20);
		b.loadStep(30);
		settle();
	}

	/**
	 * Three board updates are the length of one move, so the positions asserted afterwards are the
	 * ones where the move ends.
	 */
	static void settle() {
		for (int i = 0; i < 3; i++) {
			b.update();
		}
	}

	/** one key (U D L R, as the flags of 2, 8, left, right), then the 3 ticks of the move */
	static void press(char k) {
		// Any character other than U, D or L is taken as right.
		b.handleKey(k == 'U' ? 4 : k == 'D' ? 256 : k == 'L' ? 4096 : 8192);
		settle();
	}

	static String bees() throws Exception {
		MapTile[] w = (MapTile[]) get(b, "walkers");
		// Row,column of walker A, then of walker B, e.g. "1,1 4,2".
		return w[0].getRow() + "," + w[0].getColumn() + " " + w[1].getRow() + "," + w[1].getColumn();
	}

	/**
	 * A cell whose tile has gone reads as null.
	 */
	static MapDecor cell(int r, int c) throws Exception {
		return ((MapDecor[][]) get(b, "cells"))[r][c];
	}

	/**
	 * decor(101) gives a cell with only the mz flag: the stump that blocks B below.
	 */
	static MapDecor decor(int v) {
		MapDecor d = new MapDecor();
		d.decodeFlags(v);
		return d;
	}

	@Test
	public void decodeFlags() {
		MapDecor d = new MapDecor();
		// Worked cases: 10001 returns 1 with the tile variant, 20002 returns 2 without it, 1001
		// returns 0 with end type 1.
		assertEquals(1, d.decodeFlags(10001));
		assertTrue(d.isTileVariant());
		assertEquals(2, d.decodeFlags(20002));
		assertFalse(d.isTileVariant());
		assertEquals(0, d.decodeFlags(1001));
		assertEquals(1, d.getEndType());
		d.decodeFlags(2004);
		assertEquals(2, d.getEndType());
		assertTrue(d.isTileVariant());
		// 12, 101 and 207 each set exactly one of the fruit, mz and flower flags; only 207 also
		// sets the variant.
		d.decodeFlags(12);
		assertTrue(d.hasFruitFlag() && !d.hasMzFlag() && !d.hasFlowerFlag() && !d.isTileVariant());
		d.decodeFlags(101);
		assertTrue(d.hasMzFlag() && !d.hasFlowerFlag() && !d.hasFruitFlag() && d.getEndType() == 0);
		d.decodeFlags(207);
		assertTrue(d.hasFlowerFlag() && !d.hasMzFlag() && d.isTileVariant());
		d.decodeFlags(3);
		assertFalse(d.isTileVariant());
	}

	@Test
	public void boardMoves() throws Exception {
		load(5);
		assertEquals("1,1 4,2", bees());
		press('D');
		assertEquals("2,1 3,2", bees()); // B mirrors A
		press('R');
		assertEquals("2,2 3,2", bees()); // B's hole blocks only B

		load(0);
		press('L');
		assertEquals("1,0 3,5", bees()); // edges
		((MapDecor[][]) get(b, "cells"))[3][4] = decor(101);
		Object beeB = ((MapTile[]) get(b, "walkers"))[1];
		assertEquals(0, get(beeB, "facing"));
		press('R');
		assertEquals("1,1 3,5", bees()); // a stump blocks B
		assertEquals(2, get(beeB, "facing")); // B only turns
		assertEquals(0, b.getScore());
		press('R');
		assertEquals(50, b.getScore()); // A's fruit
		assertFalse(cell(1, 2).hasFruitFlag());
		press('L');
		press('R');
		assertEquals(50, b.getScore()); // once

		load(3);
		press('R');
		assertNotNull(cell(1, 1));
		press('R');
		assertNull(cell(1, 1)); // fragile tiles go behind the bees
		assertNull(cell(3, 4));
		assertNotNull(cell(1, 0)); // a permanent one stays
		assertEquals(100, b.getScore());

		load(4);
		assertTrue(cell(1, 4).hasMzFlag() && cell(3, 1).hasMzFlag());
		press('R');
		press('R'); // A on the flower
		assertFalse(cell(1, 4).hasMzFlag() || cell(3, 1).hasMzFlag() || cell(1, 2).hasFlowerFlag());
	}

	@Test
	public void gatesWinAndTimeBonus() throws Exception {
		// At 150 seconds the win earns a 50 bonus and at 250 none, so the scores are 250 and then
		// 200.
		int[] secs = { 150, 250 };
		for (int i = 0; i < 2; i++) {
			load(0);
			for (int n = 0; n < 4; n++) {
				press('R');
			}
			assertEquals(1, s.screenState);
			set(b, "elapsedSeconds", new Integer(secs[i]));
			press('R');
			assertEquals(21, s.screenState);
			assertEquals(100 + 100 + (i == 0 ? 50 : 0), b.getScore());
		}
		load(2); // B home, off, home again: no win until A is home too
		for (int n = 0; n < 6; n++) {
			press("RRRRLR".charAt(n));
		}
		assertEquals("1,5 3,0", bees());
		assertEquals(1, s.screenState);
		press('D');
		assertEquals(21, s.screenState);
	}

	@Test
	public void imageUtil() {
		// Empty fields are kept, a trailing one included, and a string without the separator comes
		// back whole.
		assertArrayEquals(new String[] { "1", "", "2" }, ImageUtil.split("1,,2", ","));
		assertArrayEquals(new String[] { "a,b", "c", "" }, ImageUtil.split("a,b\r\nc\r\n", "\r\n"));
		assertArrayEquals(new String[] { "x" }, ImageUtil.split("x", ","));
		// 1028 = 1024 + 4 holds 4, and 49184 = 32768 + 16384 + 32 holds 16384. 5140 = 4096 + 1024
		// + 16 + 4 lacks 64.
		assertTrue(ImageUtil.keyMatches(4, 1028) && ImageUtil.keyMatches(16384, 49184));
		assertFalse(ImageUtil.keyMatches(64, 5140));
	}

	@Test
	public void levelsAllWinnable() throws Exception {
		// One winning key string per level. The screen must stay 1 before every key, so each level
		// is won exactly on its last key.
		String[] wins = { "RRRRR", "RRRDD", "RRRRD", "RRRRR", "RRRRR", "DRRURRD", "RURRDRDR", "RURRDDUURRR", "ULRRRRDRD", "URDUURRRR" };
		for (int l = 0; l < 10; l++) {
			load(l);
			for (int i = 0; i < wins[l].length(); i++) {
				assertEquals("level " + (l + 1) + " key " + i, 1, s.screenState);
				press(wins[l].charAt(i));
			}
			assertEquals("level " + (l + 1), 21, s.screenState);
		}
	}

	@Test
	public void bestScoreAndUnlock() throws Exception {
		ProgressStore p = ProgressStore.getInstance();
		// sc is read again after each update without calling getScores, so these asserts rely on
		// it being the store's live array: -1 locked, 0 unlocked.
		int[] sc = p.getScores();
		assertEquals(-1, sc[7]);
		p.updateScore(6, 120);
		assertEquals(120, sc[6]);
		assertEquals(0, sc[7]); // unlocked
		assertEquals(-1, sc[8]);
		p.updateScore(6, 80);
		assertEquals(120, sc[6]); // the best stays
		p.updateScore(9, 30); // the last level unlocks nothing
		assertEquals(30, sc[9]);
		Field f = ProgressStore.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // as in a new start: read back from RMS
		// The screen is given the new instance instead of keeping the one dropped above.
		s.progress = ProgressStore.getInstance();
		assertArrayEquals(sc, s.progress.getScores());
	}

	@Test
	public void textBox() throws Exception {
		Font f = ImageUtil.defaultFont;
		TextBox t = new TextBox();
		// The width holds three 中, so seven of them wrap 3 + 3 + 1, and the \n forces x onto its
		// own line. With two lines visible, two scrolls reach the end.
		t.setText("中中中中中中中\nx", f, 0, 0, f.stringWidth("中中中"), 2 * f.getHeight(), 0);
		Vector lines = (Vector) get(t, "lines");
		assertEquals("[中中中, 中中中, 中, x]", lines.toString());
		assertFalse(t.canScrollUp());
		assertTrue(t.canScrollDown());
		t.scrollDown();
		t.scrollDown();
		assertFalse(t.canScrollDown());
		// A scroll past the end is ignored, so from offset 2 it takes two ups to reach the top.
		t.scrollDown();
		t.scrollUp();
		assertTrue(t.canScrollUp());
		t.scrollUp();
		assertFalse(t.canScrollUp());
		// The same lines Vector is refilled, which is why the earlier reference shows the new
		// text.
		t.setText("a b", f, 0, 0, 100, 3 * f.getHeight(), 0);
		assertEquals("[a b]", lines.toString());
		assertFalse(t.canScrollDown());
	}
}

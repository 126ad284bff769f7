/*
 * Plays the game by key presses with the community unreachable, checking that submitting a passed
 * level's score fails and leads back out, and that confirming exit stops the host and ends the
 * MIDlet. Helpers come from GameJobsTest, and the tests run in name order because g14 starts from
 * wherever g08 left the game.
 */
package com.valroto.home;

import static com.valroto.home.GameJobsTest.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCanvasHost;

/** The game with the community server down, answering 否 at start-up: 提交失败 and 退出; in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOfflineTest {

	@Test
	public void g08SubmitFails() throws Exception {
		startToMenu(false, false);
		assertEquals(-1, playerState());
		pick(0);
		key(FIRE);
		waitFor("play", () -> s.screenState == 14);
		// Five right moves bring the chosen level to the 过关 state awaited next.
		for (int i = 0; i < 5; i++) {
			move(RIGHT);
		}
		waitFor("过关", () -> s.screenState == 21);
		key('5');
		assertEquals(95, s.getStage()); // 需要联网…
		key(SL);
		waitFor("提交失败", () -> s.getSubmitState() == 1);
		// The first SR dismisses the failure and resets the submit state; the second leaves to
		// screen state 3.
		key(SR);
		assertEquals(-1, s.getSubmitState());
		key(SR);
		assertEquals(3, s.screenState);
	}

	@Test
	public void g14ExitQuits() throws Exception {
		pick(7);
		assertTrue(s.isConfirmVisible()); // 确定退出？
		key(SL);
		assertEquals(18, s.screenState);
		// The host's private stopped flag is read by reflection and stays false until the exit is
		// confirmed.
		assertFalse((Boolean) get(GameCanvasHost.class, "stopped"));
		key(SR); // 退出
		assertTrue((Boolean) get(GameCanvasHost.class, "stopped"));
		waitFor("the end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameMidlet.getInstance());
	}
}

package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommunityTest.*;

import org.junit.Test;

/** The community when the server is down. */
public class CommunityOfflineTest {

	@Test
	public void serverDownShowsAlertAndFailsRequests() throws Exception {
		Phone.start("unnamed.MainMidlet", false);
		await(() -> DataManager.screens[0] instanceof ListPageScreen);
		ListPageScreen p = (ListPageScreen) DataManager.screens[0];
		assertEquals("无法连接服务器|", text(DataManager.screens[1]));
		assertNull(DataManager.session);
		assertEquals("精品推荐|返回游戏|暂无数据|", p.title + "|" + p.menuItems[1] + "|" + text(p.listForm));
		press(FIRE, LSOFT); // the alert closes; no menu without a login
		assertNull(DataManager.screens[1]);
		// Any reply whose last character is not 0 counts as a failed submit.
		assertFalse(DataManager.sendRequest(100, "10310")[0].trim().endsWith("0")); // the game says 提交失败
		assertEquals(0, DataManager.fetchOwn(3, 10).size());
		// Even after a failed fetchOwn(3, 10), the pager reads 3/3 and the connection alert is
		// shown again.
		assertEquals("3/3", DataManager.pageCount + "/" + DataManager.shownPage);
		assertEquals("无法连接服务器|", text(DataManager.screens[1]));
	}
}

/*
 * Entry point that configures DataManager from the application properties, installs a new
 * DataManager as the current screen and starts the canvas thread.
 */
package unnamed;

import app.ui.GameCanvas;
import app.ui.MyMidlet;

public class MainMidlet extends MyMidlet {
	private DataManager gameScreen;

	public MainMidlet() {
		DataManager.loading = false;
		DataManager.ready = true;
		DataManager.configure(getAppProperty("Community-Server"), getAppProperty("Community-Channel"));
		gameScreen = new DataManager();
		GameCanvas.setCurrentScreen(gameScreen);
		DataManager.midlet = this;
		new Thread(super.gameCanvas).start();
	}

}

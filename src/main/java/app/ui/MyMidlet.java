/*
 * Application entry point that stores itself in the static instance field, creates the single
 * GameCanvas and switches the display between that canvas and other displayables. It also listens
 * for commands on a log form, where back returns to the game and clear empties the form.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GraphicsUtil;

public class MyMidlet extends MIDlet implements CommandListener {

	public GameCanvas gameCanvas;
	public static MyMidlet instance;
	public Display display;

	/**
	 * instance is set before the canvas is built, so other code can reach the MIDlet from then on.
	 */
	public MyMidlet() {
		instance = this;
		display = Display.getDisplay(this);
		gameCanvas = new GameCanvas();
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	public final void showGame() {
		Display.getDisplay(this).setCurrent(gameCanvas);
		// Full-screen mode is set again each time the game returns from another displayable.
		gameCanvas.setFullScreenMode(true);
	}

	public final void showScreen(Displayable screen) {
		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {

	}

	/**
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {

	}

	private Form logForm;
	private Command backCommand, clearCommand;

	public void commandAction(Command c, Displayable d) {
		GraphicsUtil.log(" commandAction     " + d);
		if (d == logForm) {
			if (c == backCommand)
				showGame();
			else if (c == clearCommand) {
				// The clear branch builds the form and its two commands if missing, registers this
				// listener, then removes all items.
				if (logForm == null) {
					logForm = new Form("LOG", null);
					if (clearCommand == null) {
						clearCommand = new Command("清除", Command.OK, 0);
					}
					logForm.addCommand(clearCommand);

					if (backCommand == null) {
						backCommand = new Command("返回", Command.BACK, 0);
					}
					logForm.addCommand(backCommand);

					logForm.setCommandListener(this);
				}
				logForm.deleteAll();
			}
		}
	}

}

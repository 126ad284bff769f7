package app.ui;

import com.kimjunco.j2me.ConvKeyCanvas;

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
		((ConvKeyCanvas) gameCanvas).setFullScreenMode(true);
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
				MyMidlet _midlet = this;
				if (_midlet.logForm == null) {
					_midlet.logForm = new Form("LOG", null);
					Form _form = _midlet.logForm;
					MyMidlet _midlet2 = _midlet;
					if (_midlet2.clearCommand == null) {
						_midlet2.clearCommand = new Command("清除", Command.OK, 0);
					}
					_form.addCommand(_midlet2.clearCommand);

					Form _form2 = _midlet.logForm;
					MyMidlet _midlet3 = _midlet;
					if (_midlet3.backCommand == null) {
						_midlet3.backCommand = new Command("返回", Command.BACK, 0);
					}
					_form2.addCommand(_midlet3.backCommand);

					_midlet.logForm.setCommandListener(_midlet);
				}
				_midlet.logForm.deleteAll();
			}
		}
	}

}

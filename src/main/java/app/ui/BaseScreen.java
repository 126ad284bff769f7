package app.ui;

public abstract class BaseScreen {

	// -1 until the first frame has run
	public int screenState = -1;

	public BaseScreen() {
	}

	public abstract void dispatchKey(int pressedKey);

	public void refresh() {
		// The first refresh turns screenState from -1 to 0 before the key reaches dispatchKey.
		if (screenState == -1) {
			screenState = 0;
		}
		dispatchKey(GameCanvas.currentAction);
	}
}

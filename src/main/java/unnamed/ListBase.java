package unnamed;

import javax.microedition.lcdui.Canvas;
import app.ui.GameCanvas;

public class ListBase {
	// the container: the ItemList holding the item, or the page it was added to
	public Object owner;
	public ActionListener listener;
	// read GameCanvas.actionResult / heldKeyActionAlt instead of currentAction / heldKeyAction
	public boolean useResult;
	// command ids fired on LEFT / RIGHT, -1 = none
	public int cmdLeft, cmdRight;

	/**
	 * -1 in both means LEFT and RIGHT fire no command.
	 */
	public void init() {
		this.cmdLeft = -1;
		this.cmdRight = -1;
	}

	// FIRE selects: -2 stands for the current selection (ItemList.handleCommand)
	public void handleFire() {
		int action = GameCanvas.currentAction;
		if (this.useResult) {
			action = GameCanvas.actionResult;
		}
		if (action == Canvas.FIRE) {
			this.handleCommand(false, -2);
		}
	}

	// a pointer selection does not notify here: pointerReleased notifies itself
	public void handleCommand(boolean byPointer, int id) {
		// Only key-driven commands with an id of 0 or more reach the listener. -1 and the -2 from
		// handleFire stop here.
		if (!byPointer && id >= 0 && this.listener != null) {
			this.listener.onSelected(this, id);
		}
	}

	public void pointerPressed() {
	}

	public void pointerReleased() {
	}

	public boolean isPointerInside() {
		return false;
	}
}

package unnamed;

/** joins the arena challenge of page 112 and shows the server's answer */
final class ChallengeJoinThread extends Thread {
	private ChallengeStartPage page;

	ChallengeJoinThread(ChallengeStartPage page) {
		this.page = page;
	}

	public final void run() {
		// The label holds a decimal count, and hours is that count times the page's base duration:
		// "2" with a base of 24 gives 48.
		int hours = Integer.parseInt(this.page.durationLabel.text) * ChallengeStartPage.getBaseDuration(this.page);
		ChallengeStartPage.showResultDialog(this.page, DataManager.joinChallenge(ChallengeSelection.info.id, hours));
		// This runs off the frame thread; the loading box stays up until this line.
		DataManager.hideLoading();
	}
}

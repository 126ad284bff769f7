package unnamed;

/** starts an arena challenge on the chosen level and shows the server's answer */
final class ChallengeStartThread extends Thread {
	private ChallengeStartPage page;

	ChallengeStartThread(ChallengeStartPage page) {
		this.page = page;
	}

	public final void run() {
		// Same hours rule as ChallengeJoinThread: the label's number times the base duration.
		int hours = Integer.parseInt(this.page.durationLabel.text) * ChallengeStartPage.getBaseDuration(this.page);
		// levelIndex indexes ChallengeStartPage.levels; the level's levelName is sent to the
		// server as the board.
		SocialInfo level = (SocialInfo)ChallengeStartPage.levels.elementAt(this.page.levelIndex);
		ChallengeStartPage.showResultDialog(this.page, DataManager.startChallenge(level.levelName, hours));
		DataManager.hideLoading();
	}
}

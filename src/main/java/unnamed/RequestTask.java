/*
 * Submits a score to a board on a worker thread and reports progress to the owning SplashScreen.
 * The state is 2 while running, then 0 when the first response line, trimmed, ends with "0",
 * otherwise 1. A session is opened first if none is active.
 */
package unnamed;

final class RequestTask implements Runnable {
   private SplashScreen owner;
   private final int score;
   private final String board;

   RequestTask(SplashScreen owner, int score, String board) {
      this.owner = owner;
      this.score = score;
      this.board = board;
   }

   public final void run() {
      this.owner.setSubmitState((byte)2);
      if (!SessionCheck.isSessionActive()) {
         DataManager.openSession();
      }

      String[] response = DataManager.sendRequest(this.score, this.board);
      // When DataManager reports that sync is needed, the score is synced and committed before the
      // state is reported.
      if (DataManager.needsSync()) {
         DataManager.sync(this.score);
         DataManager.commit();
      }

      if (response[0].trim().endsWith("0")) {
         this.owner.setSubmitState((byte)0);
      } else {
         this.owner.setSubmitState((byte)1);
      }
   }
}

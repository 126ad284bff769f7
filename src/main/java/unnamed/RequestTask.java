package unnamed;

final class RequestTask implements Runnable {
   private SplashScreen owner;
   private final int requestType;
   private final String param;

   RequestTask(SplashScreen owner, int requestType, String param) {
      this.owner = owner;
      this.requestType = requestType;
      this.param = param;
   }

   public final void run() {
      this.owner.setState((byte)2);
      if (!SessionCheck.isSessionActive()) {
         DataManager.openSession();
      }

      String[] response = DataManager.sendRequest(this.requestType, this.param);
      if (DataManager.needsSync()) {
         int type = this.requestType;
         DataManager.sync(type);
         DataManager.commit();
      }

      if (response[0].trim().endsWith("0")) {
         this.owner.setState((byte)0);
      } else {
         this.owner.setState((byte)1);
      }
   }
}

package unnamed;

public final class ServerInfo {
   public String challengerUid;
   public String title = "";
   public int port;
   public String host;
   public String description = "";
   public String levelId = "";
   public String url;
}

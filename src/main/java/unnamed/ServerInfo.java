package unnamed;

public final class ServerInfo {
   public String id;
   public String name = "";
   public int type;
   public String address;
   public String description = "";
   public String version = "";
   public String url;
}

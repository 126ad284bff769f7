package unnamed;

public final class PlayerInfo {
   public String id = "";
   public String name = "";
   public String avatar = "";
   public String status = "";
}

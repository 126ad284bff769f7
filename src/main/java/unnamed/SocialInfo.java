package unnamed;

public final class SocialInfo {
   public String id = "";
   public String name = "";
   public String title = "";
   public String content = "";
}

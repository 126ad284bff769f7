/*
 * Plain record describing a challenge entry, with empty defaults for its text fields.
 */
package unnamed;

public final class ServerInfo {
   public String challengerUid;
   public String title = "";
   public int type;
   public String id;
   public String description = "";
   public String levelId = "";
   public String url;
}

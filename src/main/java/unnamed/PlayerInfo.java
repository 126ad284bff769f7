/*
 * Plain record with download and icon URLs, a name and a player count.
 */
package unnamed;

public final class PlayerInfo {
   public String downloadUrl = "";
   public String name = "";
   public String iconUrl = "";
   public String playerCount = "";
}

/*
 * Plain record of one game's id, name, description, version, url and size.
 */
package unnamed;

public final class GameInfo {
   public String id;
   public String name;
   public String description = "";
   public String version = "";
   public String url = "";
   public int size;
}

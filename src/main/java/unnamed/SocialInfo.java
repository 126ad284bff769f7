/*
 * Plain record of a social entry's id, level name, display name and content.
 */
package unnamed;

public final class SocialInfo {
   public String id = "";
   public String levelName = "";
   public String displayName = "";
   public String content = "";
}

/*
 * Plain record for one achievement, with empty-string defaults for its text fields.
 */
package unnamed;

public final class Achievement {
   public String name = "";
   public String description = "";
   public int points;
   public boolean unlocked;
   public String unlockTime = "";
}

/*
 * Holds one user's public profile fields, with defaults for most text fields.
 */
package unnamed;

public final class UserProfile {
   public String openId = null;
   public String account = null;
   public String userName = "";
   public String province = "";
   public String city = "";
   public String profilePictureUrl;
   public String signature = "开心";
   private String gameName = "";
   public int score;
   public int rank;
   public String gameFeint = "";
   public String achievementCount = "";
   public String remark = "";

   /**
    * Builds a one-line debug description. The achieve and online parts are fixed at 0 and false
    * rather than read from fields.
    */
   public final String toString() {
      return "User name " + this.userName + " province " + this.province + "  city " + this.city + " profilePictureUrl  " + this.profilePictureUrl + " sig " + this.signature + " gameName " + this.gameName + " achieve " + 0 + " score " + this.score + " rank " + this.rank + " online " + false + "  gameFeint " + this.gameFeint;
   }
}

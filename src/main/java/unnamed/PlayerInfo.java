package unnamed;

public final class PlayerInfo {
   public String fieldThree = "";
   public String fieldOne = "";
   public String fieldTwo = "";
   public String fieldFour = "";
}

/*
 * Plain holder for one account entry's id, name, value and unit.
 */
package unnamed;

public final class AccountInfo {
   public String id;
   public String name;
   public String value;
   public String unit;
}

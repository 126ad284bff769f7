/*
 * Holds a single string value that stays empty until assigned.
 */
package unnamed;

public final class Token {
   public String value = "";
}

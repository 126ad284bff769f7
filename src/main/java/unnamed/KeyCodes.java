/*
 * Negative key codes that the screens compare against. The fields are static but not final, so
 * they can be reassigned.
 */
package unnamed;

/**
 * 设备按键码（MicroEmulator 的默认键码）。
 */
public final class KeyCodes {

	public static int up = -1;
	public static int down = -2;
	public static int left = -3;
	public static int right = -4;
	public static int fire = -5;
	public static int softLeft = -6;
	public static int softRight = -7;
	public static int clear = -8;
	public static int back = -11;
}

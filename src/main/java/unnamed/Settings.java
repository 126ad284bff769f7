package unnamed;

/** the text handed to and from the native editor */
public final class Settings {
	/**
	 * A single slot for all callers, so each edit overwrites the last draft.
	 */
	public static String draft;
}

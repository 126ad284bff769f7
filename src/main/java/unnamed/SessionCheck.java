package unnamed;

/**
 * Helper utility to check if a session is currently active
 */
public final class SessionCheck {
    /**
     * Only reads the static field. Another thread may change it right after.
     */
    public static boolean isSessionActive() {
        return DataManager.session != null;
    }
}

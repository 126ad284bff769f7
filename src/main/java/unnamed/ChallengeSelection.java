package unnamed;

/** the arena challenge that page 112 joins */
public final class ChallengeSelection {
	/**
	 * ChallengeJoinThread joins the challenge whose id this holds, so it must be set before that
	 * thread runs.
	 */
	public static ServerInfo info;
}

package unnamed;

/**
 * A FormItem whose only addition is the active flag.
 */
public class ToggleItem extends FormItem {
	// pointer focus, set and cleared by MenuPanel
	public boolean active;
}

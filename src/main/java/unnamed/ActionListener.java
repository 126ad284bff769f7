/*
 * Callback that reports a selection from a source object with an index.
 */
package unnamed;

public interface ActionListener {

    void onSelected(final Object source, final int index);
}

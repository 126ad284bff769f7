package unnamed;

public interface ActionListener {

    void onSelected(final Object p0, final int p1);
}

package app.zenvario;

/**
 * Resource ID references
 */
public final class LayoutIds {
    /**
     * The real-name dialog's layout.
     */
    public static final int layoutId = R.layout.dialog_real_name;
}

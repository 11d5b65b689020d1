package app.zenvario;

/**
 * Resource ID references
 */
public final class LayoutIds {
    /**
     * A fixed resource ID; it must equal the ID that the layout resource compiles to.
     */
    public static final int layoutId = 2131099732;
}

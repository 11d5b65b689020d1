package app.zenvario;

/**
 * Resource ID references
 */
public final class AttrIds {
    /**
     * A fixed resource ID; it must equal the ID that the theme attribute compiles to.
     */
    public static final int themeAttrId = 2130771980;
}

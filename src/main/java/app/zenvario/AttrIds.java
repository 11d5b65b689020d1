package app.zenvario;

/**
 * Resource ID references
 */
public final class AttrIds {
    /**
     * A theme attribute.
     */
    public static final int themeAttrId = R.attr.themeAttr;
}

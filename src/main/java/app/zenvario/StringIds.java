/*
 * Holds the string resource IDs for the retry dialog's title and description.
 */
package app.zenvario;

/**
 * Resource ID references
 */
public final class StringIds {
    public static final int titleStringId = R.string.retry_title;
    public static final int descStringId = R.string.retry_desc;
}

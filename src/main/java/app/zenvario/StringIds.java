package app.zenvario;

/**
 * Resource ID references
 */
public final class StringIds {
    /**
     * The title and description that both retry dialogs read from the activity.
     */
    public static final int titleStringId = 2131427368;
    public static final int descStringId = 2131427369;
}

package app.zenvario;

public interface ActionCallback {
    /**
     * Handed to RetryDialog.show; the actions here repeat a real-name query, a login or a start.
     */
    void run();
}

/*
 * Keeps the query callback that supplies the owner and the account when a login fails.
 */
package app.zenvario;

import app.service.SdkCallback;

/**
 * Login callback used after a successful real-name query; errors are reported to the owner.
 */
class QueryLoginCallback implements SdkCallback {
    final RealNameQueryCallback parent;

    QueryLoginCallback(RealNameQueryCallback parent) {
        this.parent = parent;
    }

    /**
     * Does nothing on success; only a failure is handled, by offering the retry dialog.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // The account comes from the query callback, so the error is reported for the same user
        // whose real-name state was checked.
        parent.owner.onAuthError(throwable, parent.account);
    }
}

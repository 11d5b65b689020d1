/*
 * Callback of a retried login. It reaches the owner and the account through the action that
 * created it, so each failure offers another retry for the same account.
 */
package app.zenvario;

import app.service.SdkCallback;

/**
 * Authentication retry callback.
 */
class RetryLoginCallback implements SdkCallback {
    final RetryLoginAction parent;

    RetryLoginCallback(RetryLoginAction parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Reopens the retry dialog through onAuthError for the same account.
        parent.owner.onAuthError(throwable, parent.account);
    }
}

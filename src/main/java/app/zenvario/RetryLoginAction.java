/*
 * Retry dialog action for a failed login. It keeps the owner and the account so that its callback
 * can reopen the dialog for the same user.
 */
package app.zenvario;

import app.service.AntiAddictionSdk;

/**
 * Action that retries the login of the given account.
 */
class RetryLoginAction implements ActionCallback {
    final ZenvaRioImpl owner;
    final String account;

    RetryLoginAction(ZenvaRioImpl owner, String account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void run() {
        // Each run issues a new login; another failure shows the retry dialog again.
        AntiAddictionSdk.login(account, new RetryLoginCallback(this));
    }
}

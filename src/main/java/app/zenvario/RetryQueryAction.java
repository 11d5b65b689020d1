/*
 * Retry action for a failed real-name query. run repeats checkUserAuth with the account and the
 * useAuth flag held by the query callback.
 */
package app.zenvario;

/**
 * Action that repeats the real-name query.
 */
class RetryQueryAction implements ActionCallback {
    final RealNameQueryCallback parent;

    RetryQueryAction(RealNameQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Uses the owner's current activity, which can differ from the one the query was first
        // made for.
        parent.owner.checkUserAuth(parent.owner.activityRef.get(), parent.account, parent.useAuth);
    }
}

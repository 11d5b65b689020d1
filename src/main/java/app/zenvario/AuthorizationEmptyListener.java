/*
 * Listener for the limit notice from AuthorizationDialogListener.onLimited; confirm and cancel do
 * nothing, and the parent is stored but never read.
 */
package app.zenvario;

import app.zenvario.ui.NoticeDialog;

class AuthorizationEmptyListener implements NoticeDialog.Listener {
    final AuthorizationDialogListener parent;

    AuthorizationEmptyListener(AuthorizationDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}

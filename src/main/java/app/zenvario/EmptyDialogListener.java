package app.zenvario;

import app.zenvario.ui.NoticeDialog;

/**
 * Empty implementation of the dialog listener interface.
 * This is used as a placeholder when no specific action is needed.
 */
class EmptyDialogListener implements NoticeDialog.Listener {
    final RealNameQueryCallback parent;

    EmptyDialogListener(RealNameQueryCallback parent) {
        this.parent = parent;
    }

    /**
     * Both buttons do nothing, so closing this notice leads to no further step.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}

/*
 * Inflates a form with name, ID number, message, submit and close views, and sends the trimmed
 * fields to the anti-addiction server's real-name call. With inputDisabled the fields are locked
 * and submitted as they stand. A code 0 reply dismisses the dialog before the listener hears of
 * it; other codes and failures leave it open and write to the message view. Close dismisses the
 * dialog and then reports onClose.
 */
package app.zenvario.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.service.AntiAddictionApi;
import app.service.core.ServiceRegistry;
import app.service.error.ServiceException;
import app.service.model.result.RealNameResult;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.zenvario.LayoutIds;
import app.zenvario.R;

/**
 * Takes the user's name and ID number and submits them; with input disabled, submitting confirms
 * the details that the server holds.
 */
public class RealNameDialog extends DialogFragment {
    public interface Listener {
        void onClose();

        void onRealNameResult(RealNameResult result);
    }

    private String appId;
    private String userId;
    private boolean inputDisabled;
    private Listener listener;

    public static RealNameDialog newInstance(String appId, String userId, boolean inputDisabled, Listener listener) {
        RealNameDialog dialog = new RealNameDialog();
        dialog.appId = appId;
        dialog.userId = userId;
        dialog.inputDisabled = inputDisabled;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("实名认证");
        View view = inflater.inflate(LayoutIds.layoutId, container, false);
        final EditText name = view.findViewById(R.id.name);
        final EditText idCard = view.findViewById(R.id.id_card);
        final TextView message = view.findViewById(R.id.message);
        // Locking both fields lets the server confirm the details it already holds, instead of
        // receiving new ones.
        name.setEnabled(!inputDisabled);
        idCard.setEnabled(!inputDisabled);
        if (inputDisabled) {
            message.setText("请确认已登记的实名信息");
        }
        // The text is read and trimmed when submit is clicked, so surrounding spaces never reach
        // the server.
        view.findViewById(R.id.submit).setOnClickListener(v -> submit(name.getText().toString().trim(), idCard.getText().toString().trim(), message));
        view.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            // Dismiss comes first, so the listener runs with the dialog already closing.
            listener.onClose();
        });
        return view;
    }

    /**
     * Code 0 dismisses and reports; any other code shows the server's message.
     */
    private void submit(String name, String idCard, final TextView message) {
        // The empty check applies only to editable input; a locked form may submit empty strings.
        if (!inputDisabled && (name.isEmpty() || idCard.isEmpty())) {
            message.setText("请输入姓名和身份证号");
            return;
        }
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // views can be updated directly.
        ServiceRegistry.resolveModule(ServiceRegistry.zenvaRioTag, AntiAddictionApi.class)
                .realName(appId, userId, name, idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 0) {
                        dismiss();
                        listener.onRealNameResult(result);
                    } else {
                        // A null msg just empties the message view.
                        message.setText(result.msg);
                    }
                }, throwable -> message.setText(throwable instanceof ServiceException ? ((ServiceException) throwable).errorMsg : throwable.toString()));
    }
}

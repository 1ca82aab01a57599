/*
 * Logout confirmation dialog: confirm runs the optional callback and then dismisses, while cancel
 * only dismisses.
 */
package cn.fenvatec.jijiu.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import cn.fenvatec.jijiu.R;

/** Asks to confirm the logout. */
public class LogoutConfirmDialog extends DialogFragment {
    public Runnable onConfirmListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_logout_confirm, container, false);
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            // The callback runs before dismiss; with no callback set, confirm just closes the
            // dialog like cancel does.
            if (onConfirmListener != null) onConfirmListener.run();
            dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    public void setOnConfirmListener(Runnable listener) {
        onConfirmListener = listener;
    }
}

/*
 * DialogFragment that passes its own dismissal to one optional listener after the framework's
 * dismiss handling runs. It is the base for the login selector and the new-version dialog.
 */
package cn.fenvatec.jijiu.usercenter;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/** A dialog that tells the listener set by setOnDismissListener when it is dismissed. */
public class DismissListenedDialog extends DialogFragment {
    public DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}

/*
 * Wraps a rating prompt that cannot be cancelled. Each of its two buttons reports a choice to an
 * optional listener and then dismisses the dialog. createDialog must run before show, which does
 * nothing while no dialog exists.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.quaririo.earbooster.pro.R;

public class RateDialog extends BaseDialog {

    private Listener listener;

    public RateDialog() {
        super();
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void createDialog(final Context context) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pressing back or tapping outside does not close it, so one of the two buttons is the
        // only way out.
        dialog.setCancelable(false);

        Button noThanksButton = (Button) dialog.findViewById(R.id.noRateButton);
        Button yesRateButton = (Button) dialog.findViewById(R.id.yesRateButton);

        // The listener is read at click time, so setListener may be called before or after
        // createDialog.
        noThanksButton.setOnClickListener(v -> {
            if (listener != null) listener.onNoThanks();
            dialog.dismiss();
        });

        yesRateButton.setOnClickListener(v -> {
            if (listener != null) listener.onRateConfirmed();
            dialog.dismiss();
        });

    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onNoThanks();
        void onRateConfirmed();
    }
}

/*
 * Builds a help dialog with no title that fills the screen width. Its contact button notifies the
 * optional listener and then closes the dialog, while its close button only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.quaririo.earbooster.pro.R;

public class HelpDialog extends Dialog {

    private final Listener listener;

    public HelpDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help);

        try {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            // Ignore
        }

        findViewById(R.id.btn_contact_quaririo).setOnClickListener(v -> {
            if (listener != null) listener.onContactClicked();
            dismiss();
        });

        findViewById(R.id.btn_close_help).setOnClickListener(v -> dismiss());
    }

    public interface Listener {
        void onContactClicked();
    }
}

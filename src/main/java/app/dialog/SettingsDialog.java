/*
 * Presents five slot buttons under one title, in either save or load mode, chosen at construction.
 * initViews inflates the layout, caches the title and buttons, and then wires every button to the
 * listener method for that mode. It passes the slot keys SETTINGS_1 to SETTINGS_5 in button order.
 * Each click dismisses the dialog before calling the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quaririo.earbooster.pro.R;

public class SettingsDialog extends Dialog {

    private final Listener listener;
    /**
     * 0 selects save mode, and every other value selects load mode.
     */
    private final int mode;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private TextView titleView;

    public SettingsDialog(Context context, Listener listener, int mode) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);

        // If resizing the window fails, the error is swallowed and the dialog keeps its default
        // width.
        try {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            // Ignore
        }

        // These lookups rely on the layout set just above being in place.
        titleView = (TextView) findViewById(R.id.tv_title);
        button1 = (Button) findViewById(R.id.btn_action1);
        button2 = (Button) findViewById(R.id.btn_action2);
        button3 = (Button) findViewById(R.id.btn_action3);
        button4 = (Button) findViewById(R.id.btn_action4);
        button5 = (Button) findViewById(R.id.btn_action5);

        // Example: mode 0 titles the dialog Save Settings, and button3 calls saveSettings with
        // SETTINGS_3. Mode 1 or -1 gives Load Settings, and button3 calls loadSettings with
        // SETTINGS_3.
        if (mode == 0)
        {
            showSaveSettings();
        }else
        {
            showLoadSettings();
        }
    }

    private void showLoadSettings()
    {
        titleView.setText("Load Settings");

        // The listener is not checked for null, so one must be supplied whenever a button can be
        // clicked.
        button1.setOnClickListener(v -> {
            dismiss();
            listener.loadSettings("SETTINGS_1");
        });

        button2.setOnClickListener(v -> {
            dismiss();
            listener.loadSettings("SETTINGS_2");
        });

        button3.setOnClickListener(v -> {
            dismiss();
            listener.loadSettings("SETTINGS_3");
        });

        button4.setOnClickListener(v -> {
            dismiss();
            listener.loadSettings("SETTINGS_4");
        });

        button5.setOnClickListener(v -> {
            dismiss();
            listener.loadSettings("SETTINGS_5");
        });
    }

    private void showSaveSettings()
    {
        titleView.setText("Save Settings");

        button1.setOnClickListener(v -> {

            dismiss();
            listener.saveSettings("SETTINGS_1");
        });

        button2.setOnClickListener(v -> {
            dismiss();
            listener.saveSettings("SETTINGS_2");
        });

        button3.setOnClickListener(v -> {
            dismiss();
            listener.saveSettings("SETTINGS_3");
        });

        button4.setOnClickListener(v -> {
            dismiss();
            listener.saveSettings("SETTINGS_4");
        });

        button5.setOnClickListener(v -> {
            dismiss();
            listener.saveSettings("SETTINGS_5");
        });
    }

    /**
     * Both methods receive the same slot key from the same button, so the matching button loads a
     * saved slot.
     */
    public interface Listener {
        void loadSettings(String settingsPosition);
        void saveSettings(String settingsPosition);
    }
}

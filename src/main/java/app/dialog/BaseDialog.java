package app.dialog;

import android.app.Dialog;

/**
 * Superclass for custom dialogs.
 */
public abstract class BaseDialog {

    /**
     * Subclasses build this themselves; it is null until they do.
     */
    protected Dialog dialog;
}

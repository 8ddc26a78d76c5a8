package org.telegram.ui.ActionBar;

import android.app.Dialog;

/**
 * A screen part that shows dialogs on behalf of the views it hosts.
 */
public class BaseFragment {

    public void telehShowDialog(Dialog dialog) {
        dialog.show();
    }
}

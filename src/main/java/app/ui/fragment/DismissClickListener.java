/*
 * Click listener that ignores every click; one shared static instance serves all callers.
 */
package app.ui.fragment;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no action on click
    }
}

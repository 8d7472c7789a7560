/*
 * Click listener that does nothing when clicked; the single static instance is reused by every
 * caller that passes it.
 */
package app.ui;

import android.content.DialogInterface;

public final class InstanceClickListener implements DialogInterface.OnClickListener {
    public static final InstanceClickListener instance = new InstanceClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no action on click
    }
}

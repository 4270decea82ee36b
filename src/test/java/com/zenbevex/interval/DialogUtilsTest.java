/*
 * Shows the confirm dialog with a null listener on a bare Activity, then checks that it has no
 * visible negative button and that its positive button only closes it.
 */
package com.zenbevex.interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void noNegativeButtonWithoutListenerAndOkOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showConfirmDialog("t", "m", null, activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's dismissal finish before isShowing is read.
        AppHost.idle();
        assertFalse(dialog.isShowing());
    }
}

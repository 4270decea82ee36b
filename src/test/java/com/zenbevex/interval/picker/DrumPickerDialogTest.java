/*
 * Shows DrumPickerDialog over a plain activity with two columns: five letters starting on row 1,
 * and a single locked "unit" column starting on row 0. The tests check the start position,
 * snapping to the nearest row, that losing and regaining focus keeps the choice, that the locked
 * column takes touches without moving, and the top margin LayoutPositioner gives a view.
 */
package com.zenbevex.interval.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbevex.interval.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrumPickerDialogTest {
    private DrumPickerDialog dialog;

    @Before
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String[]> items = new ArrayList<>();
        items.add(new String[] { "a", "b", "c", "d", "e" });
        items.add(new String[] { "unit" });
        dialog = new DrumPickerDialog(activity, items);
        dialog.setSelectedIndices(new int[] { 1, 0 });
        dialog.setLockedFlags(new boolean[] { false, true });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Window focus is given by hand after the show has run, as SettingScreenTest's pick does.
        dialog.onWindowFocusChanged(true);
    }

    private View column(int index) {
        ViewGroup columns = (ViewGroup) dialog.findViewById(R.id.picker_inflate_layout);
        return columns.findViewWithTag(index).findViewById(R.id.custom_scrollview_0);
    }

    @Test
    public void startsOnTheGivenRowsAndSnapsToTheNearestRow() {
        assertArrayEquals(new String[] { "b", "unit" }, dialog.getSelectedValues());
        // Row 1 is selected at start, so the column begins one row height down.
        assertEquals(dialog.rowHeight, column(0).getScrollY());
        // Just past half of the third row: settles on the fourth.
        column(0).scrollTo(0, dialog.rowHeight * 5 / 2 + 2);
        // One second of looper time lets the column settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a 40 px row, the drag goes to 100 + 2 = 102, which is nearer 120 (row 3) than 80
        // (row 2), so the column snaps to 120.
        assertEquals(dialog.rowHeight * 3, column(0).getScrollY());
        assertEquals("d", dialog.getSelectedValues()[0]);
        // Losing and regaining focus keeps the choice.
        dialog.onWindowFocusChanged(false);
        dialog.onWindowFocusChanged(true);
        assertEquals(dialog.rowHeight * 3, column(0).getScrollY());
        assertEquals("d", dialog.getSelectedValues()[0]);
    }

    @Test
    public void rowsBelowTheFirstMoveDownByTheViewsAspect() {
        FrameLayout parent = new FrameLayout(dialog.getContext());
        View view = new View(dialog.getContext());
        parent.addView(view);
        parent.layout(0, 0, 200, 400);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        // With the view measured at 100 by 150 in a 200 by 400 parent, these arguments give a top
        // margin of 300.
        new LayoutPositioner(dialog.getContext()).layoutInParent(view, 1, 0, 1, 2);
        assertEquals(300, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
    }

    @Test
    public void lockedColumnsIgnoreTouch() {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The locked column's listener returns true, which consumes the touch so its scroll view
        // cannot move; column 0 returns false and is left to scroll.
        assertTrue(shadowOf(column(1)).getOnTouchListener().onTouch(column(1), down));
        assertFalse(shadowOf(column(0)).getOnTouchListener().onTouch(column(0), down));
    }
}

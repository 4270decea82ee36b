/*
 * Shows a dialog of side-by-side scrolling columns, one per String[] in items, and tracks which
 * label sits under each column's selection position. onCreate builds one scroll view per column
 * and fills it through fillColumn. The first window focus then measures the row height, applies
 * the start rows and locks, and sizes the columns. Each scroll report updates the selected label
 * and posts a ScrollSettleTask. If the column has stopped between two rows, scheduleSnap sets a
 * target and PickerScrollHandler steps toward it every 10 ms until stepTowardTarget clears the
 * column's scrolling flag. Item arrays, scroll views, view tags and per-column arrays all share
 * one column index.
 */
package com.zenbevex.interval.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevex.interval.FontUtils;
import com.zenbevex.interval.R;

import java.util.ArrayList;

/**
 *  여러 열의 드럼 피커를 보여주는 다이얼로그 클래스
 *  {@link OnCompleteListener}를 구현하면 콜백 기능 사용
 */
public class DrumPickerDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, OnScrollChangedListener {

    /**
     * 현재 적용한 모드 (0: 텍스트, 1: 폰트, 2: 색상, 3: 사운드, 4: 라운드)
     */
    public int mode = 0;
    /**
     * Step sizes for the snap animation: over 100 px from the target a tick moves 20 px, over 50
     * px it moves 10 px, over 10 px it moves 5 px, and otherwise 1 px.
     */
    private final int smallScrollStep = 10;
    private final int bigScrollThreshold = 100;
    public String title;
    public String titleContents;
    /**
     * Sound ids from SoundPool.load, indexed by row; each preview button's view id is set to that
     * row index.
     */
    int[] soundIds;
    private OnCompleteListener completeListener;
    private Context appContext;
    private View spacerRow;
    /**
     * Start row per column, applied once in onWindowFocusChanged, so it must be set before the
     * dialog gains focus; needs one entry per column.
     */
    private int[] selectedIndices;
    /**
     * Per-column lock flags read by index in onWindowFocusChanged; a true entry pins that column
     * at row 1 and swallows its touches. It may be shorter than the column count but not longer.
     */
    private boolean[] lockedFlags;
    /**
     * Snap target scroll offset per column, set by scheduleSnap and approached by
     * stepTowardTarget.
     */
    private int[] targetScrollY;
    private SoundPool soundPool;
    /**
     * Stream returned by the last playSound, kept so stopSound can stop it; 0 before any sound
     * plays.
     */
    private int soundStreamId = 0;
    /**
     * Column whose scroll view last reported a change; the snap handler animates only this column.
     */
    int currentColumn = 0;
    /**
     * True while a snap animation runs for that column; cleared when the target is reached or the
     * column is touched.
     */
    boolean scrolling[];

    /**
     * Scroll views in column order, so the list index equals the column tag.
     */
    private ArrayList scrollViews = new ArrayList();
    private ArrayList items = new ArrayList();

    /**
     * Label under the selection position for each column; null until the column scrolls or gets a
     * start row.
     */
    private String[] selectedValues;
    /**
     * Height in pixels of one row; 0 until the first onWindowFocusChanged measures it. Snap
     * targets and start offsets are multiples of it.
     */
    int rowHeight;
    private LayoutPositioner positioner;
    Handler scrollHandler = new PickerScrollHandler(this);

    /**
     * 리스트 다이얼로그를 만들기 위한 생성자
     *
     * @param context 현재 액티비티
     * @param items   표시할 아이템 리스트
     */
    public DrumPickerDialog(Context context, ArrayList items) {
        super(context);
        appContext = context.getApplicationContext();
        positioner = new LayoutPositioner(context);
        this.items = items;
        // Per-column arrays are sized from the column count here, so items must not change size
        // afterwards.
        targetScrollY = new int[items.size()];
        scrolling = new boolean[items.size()];
        selectedValues = new String[items.size()];
    }

    /**
     * Rounds a scroll offset to a row boundary by returning index * rowHeight for the first row
     * whose midpoint lies past the offset. With rowHeight 60 and offset 100, row 1's midpoint 90
     * is passed but row 2's midpoint 150 is not, so the result is 120.
     */
    private int snapOffset(int itemNum, int offset) {
        for (int index = 0; index < itemNum; index++) {
            if (offset < (rowHeight * index) + (rowHeight / 2)) {
                return index * rowHeight;
            }
        }
        return 0;
    }

    /**
     * Adds one row view per label using the layout that matches mode, then pads the column with
     * two blank rows at the top and two at the bottom. The column index comes from the
     * LinearLayout's tag.
     */
    private void fillColumn(LinearLayout main_line) {
        String[] available = (String[]) (this.items.get((Integer) main_line
                .getTag()));
        int numItems = available.length;
        /*
         * For sound use...
		 */
        if (mode == 3) {
            soundIds = new int[numItems];
            // The pool is created with room for one stream per row.
            soundPool = new SoundPool(numItems, AudioManager.STREAM_MUSIC, 0);
        }
        for (int i = 0; i < numItems; i++) {
            if (mode == 0) {
                // plain text row
                View innerView = this.getLayoutInflater().inflate(R.layout.listview_row,
                        null);
                ((TextView) innerView.findViewById(R.id.textview))
                        .setText(available[i]);
                main_line.addView(innerView);
            } else if (mode == 1) {
                // text row drawn in the font named by the item
                View innerView = this.getLayoutInflater().inflate(R.layout.listview_row,
                        null);
                ((TextView) innerView.findViewById(R.id.textview))
                        .setText(available[i]);
                // The label doubles as the name of a raw resource holding the font.
                int id = appContext.getResources().getIdentifier(
                        available[i], "raw", appContext.getPackageName());

                final Typeface tf = FontUtils.loadTypeface(
                        appContext, id);
                ((TextView) innerView.findViewById(R.id.textview))
                        .setTypeface(tf);
                main_line.addView(innerView);
            } else if (mode == 2) {
                // row with a color image
                View innerView = this.getLayoutInflater().inflate(
                        R.layout.listview_row_color, null);
                ((TextView) innerView.findViewById(R.id.textview_color))
                        .setText(available[i]);
                // The label names a drawable resource shown as the row's image.
                int id = appContext.getResources().getIdentifier(
                        available[i], "drawable", appContext.getPackageName());
                ((ImageView) innerView.findViewById(R.id.back_image))
                        .setImageResource(id);
                main_line.addView(innerView);
            } else if (mode == 3) {
                // row with a sound preview button
                View innerView = this.getLayoutInflater().inflate(
                        R.layout.listview_row_sound, null);
                ((TextView) innerView.findViewById(R.id.textview_sound))
                        .setText(available[i]);
                String filename = available[i];
                int resId = appContext.getResources().getIdentifier(filename,
                        "raw", appContext.getPackageName());
                // Sounds load in row order, so soundIds[i] belongs to row i.
                soundIds[i] = soundPool.load(appContext, resId, 1);
                // The listener is attached before setId replaces the button's id with the row
                // index; after that, findViewById(R.id.picker_sound_btn) no longer finds it.
                // SoundClickListener reads the id back as the index into soundIds.
                innerView.findViewById(R.id.picker_sound_btn).setOnClickListener(
                        new SoundClickListener(this));
                innerView.findViewById(R.id.picker_sound_btn).setId(i);
                main_line.addView(innerView);
            } else if (mode == 4) {
                // round row, the first item shows an icon instead of text
                View innerView = this.getLayoutInflater().inflate(
                        R.layout.listview_row_round, null);
                TextView title = (TextView) innerView
                        .findViewById(R.id.textview_round);
                ImageView ico = (ImageView) innerView
                        .findViewById(R.id.picker_round_img);
                title.setText(available[i]);
                if (i == 0) {
                    // Row 0 shows the icon in place of its text.
                    title.setVisibility(View.INVISIBLE);
                    ico.setVisibility(View.VISIBLE);
                }
                main_line.addView(innerView);
            }
        }

        // spacerRow is kept in a field because onWindowFocusChanged reads its height as the row
        // height.
        spacerRow = this.getLayoutInflater().inflate(R.layout.listview_row,
                null);
        View topRow1 = this.getLayoutInflater().inflate(R.layout.listview_row,
                null);
        View bottomRow1 = this.getLayoutInflater().inflate(
                R.layout.listview_row, null);
        View bottomRow2 = this.getLayoutInflater().inflate(
                R.layout.listview_row, null);

        // Inserting spacerRow and then topRow1 at index 0 gives the order topRow1, spacerRow,
        // labels, bottomRow1, bottomRow2. Offset 0 therefore shows label 0 after two blank rows.
        main_line.addView(spacerRow, 0);
        main_line.addView(topRow1, 0);
        main_line.addView(bottomRow1, main_line.getChildCount());
        main_line.addView(bottomRow2, main_line.getChildCount());
    }

    /**
     * Maps the current column's scroll offset to a label index in whole rows; offset 0 is label 0
     * because of the two top padding rows. With rowHeight 60, an offset of 130 gives 130 / 60 = 2.
     * A negative offset from overscroll counts as row 0.
     */
    private void updateSelection() {
        CustomScrollView cs = (CustomScrollView) this.scrollViews
                .get(currentColumn);
        int selectedIndex = cs.getScrollY() / rowHeight;
        if (selectedIndex < 0)
            selectedIndex = 0;
        String[] itemsInCurrentColumn = (String[]) this.items
                .get(currentColumn);
        selectedValues[currentColumn] = itemsInCurrentColumn[selectedIndex];

    }

    final void playSound(int id) {
        // The stream id is kept so a later stopSound can stop this playback.
        soundStreamId = soundPool.play(id, 1, 1, 0, 0, 0);
    }

    /**
     * Gives each column an equal share of the picker's width. findViewWithTag(i) returns the
     * column container tagged in onCreate, and LayoutPositioner's RelativeLayout branch sets its
     * width and left offset, with margin unit 1 and row 1.
     */
    private void layoutColumns() {
        RelativeLayout inflate_layout = (RelativeLayout) findViewById(R.id.picker_inflate_layout);
        int columns_total = items.size();
        for (int i = 0; i < columns_total; i++) {
            LinearLayout ll = (LinearLayout) inflate_layout.findViewWithTag(i);
            positioner.layoutInParent(ll, columns_total, 1, i + 1, 1);
        }
    }

    final void stopSound() {
        // soundPool exists only after a mode 3 column has been filled.
        if (soundPool != null) {

            soundPool.stop(soundStreamId);
        }
    }


    /**
     * Moves the current column one step toward its snap target, with the step shrinking near the
     * end so it never overshoots. From 200 toward 60, a distance of 140 moves 20 px a tick; at 40
     * px away the step is 5 px, and at 10 px away it is 1 px. When the offset equals the target, a
     * msgWhat of 0 clears the column's scrolling flag, which ends PickerScrollHandler's loop.
     */
    protected void stepTowardTarget(int msgWhat) {
        CustomScrollView scrollView = (CustomScrollView) scrollViews
                .get(currentColumn);
        int targetY = targetScrollY[currentColumn];
        int currentY = scrollView.getScrollY();

        if (targetY == currentY) {
            if (msgWhat == 0) {
                scrolling[currentColumn] = false;
            }
        } else {
            int diff = Math.abs(currentY - targetY);
            int scrollByPixels;

            if (diff > bigScrollThreshold) {
                scrollByPixels = smallScrollStep * 2;
            } else if (diff > (smallScrollStep * 5)) {
                scrollByPixels = smallScrollStep;
            } else if (diff > smallScrollStep) {
                scrollByPixels = (int) (smallScrollStep * .5);
            } else {
                scrollByPixels = 1;
            }
            scrollView.scrollTo(0, currentY < targetY ? currentY
                    + scrollByPixels : currentY - scrollByPixels);
        }
    }


    /**
     * Starts a snap for the given column. It marks the column scrolling, stores the nearest row
     * boundary as its target, and wakes PickerScrollHandler after 10 ms. The handler does not read
     * the message's what value.
     */
    protected void scheduleSnap(CustomScrollView scrollView) {
        Message smallScroll = new Message();
        smallScroll.what = 100;
        scrolling[(Integer) scrollView.getTag()] = true;
        final int tag = (Integer) scrollView.getTag();
        int items_in_column = ((String[]) items.get(tag)).length;
        int offset = scrollView.getScrollY();
        targetScrollY[tag] = snapOffset(items_in_column, offset);
        scrollHandler.sendMessageDelayed(smallScroll,
                10L);
    }

    /*
     *
     * Over riding methods section
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Refreshes the selected label and records which column moved. It then checks back in 100
        // ms with the offset seen now; ScrollSettleTask snaps only if the offset is still
        // unchanged, meaning the scroll has stopped.
        updateSelection();
        int current_scroll_view_offset = scrollView.getScrollY();
        currentColumn = (Integer) scrollView.getTag();

		/*
		 * Snap to the nearest row once the column has stopped scrolling.
		 */
        Handler updateHandler = new Handler();
        // A new Handler on the calling thread is made per scroll event, and each posted task
        // compares against its own startY.
        updateHandler.postDelayed(new ScrollSettleTask(this, scrollView, current_scroll_view_offset),
                100L);
    }

    /*
     *
     * Setter methods
     */
    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setSelectedIndices(int[] selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    public void setLockedFlags(boolean[] lockedFlags) {
        this.lockedFlags = lockedFlags;
    }

    public String[] getSelectedValues() {
        return selectedValues;
    }

    /*
     *
     * Over ridden Interface methods
     */

    @Override
    public void onClick(View view) {
        // Complete notifies the listener and then closes; cancel closes without notifying.
        if (view.getId() == R.id.complete_button) {
            if (completeListener != null) {
                completeListener
                        .onComplete();
            }
            dismiss();
        }
        if (view.getId() == R.id.cancel_button) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drumpickerdialog);

        RelativeLayout inflate_layout = (RelativeLayout) findViewById(R.id.picker_inflate_layout);
        LayoutInflater li = LayoutInflater.from(appContext);
        int columns_total = items.size();
        // Each column gets its own inflated container, and its outer layout, inner row list and
        // scroll view all carry the column index as tag. fillColumn, layoutColumns, onTouch and
        // the snap code use that tag to map a view back to its column.
        for (int i = 0; i < columns_total; i++) {
            LinearLayout custom_scroll_view_main = (LinearLayout) li.inflate(
                    R.layout.custom_scroll_view, null);
            LinearLayout mainline = (LinearLayout) custom_scroll_view_main
                    .findViewById(R.id.main_line_0);
            CustomScrollView c = (CustomScrollView) custom_scroll_view_main
                    .findViewById(R.id.custom_scrollview_0);
            custom_scroll_view_main.setTag(i);
            inflate_layout.addView(custom_scroll_view_main);
            // The tag is set before fillColumn, which reads it to choose the column's labels.
            mainline.setTag(i);
            fillColumn(mainline);
            c.setOnTouchListener(this);
            c.setOnScrollViewListener(this);
            c.setTag(i);
            // Views are added in column order, so scrollViews.get(i) is column i.
            scrollViews.add(c);
        }
        findViewById(R.id.complete_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

        if (title != null) {
            ((TextView) findViewById(R.id.dialog_title)).setText(title);
        }
        if (titleContents != null) {
            ((TextView) findViewById(R.id.dialog_title_contents))
                    .setText(titleContents);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        appContext = null;
        // Stops any preview sound still playing when the dialog stops.
        stopSound();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touching a column cancels its running snap so the finger takes over. Returning false
        // lets the scroll view still handle the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling[(Integer) view.getTag()] = false;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Row height is measured on the first focus change, from the blank spacerRow that uses the
        // same layout as text rows; before layout its height reads 0.
        if (rowHeight == 0) {
            this.rowHeight = spacerRow.getHeight();
        }

        if (selectedIndices != null) {
            for (int col = 0, n = scrollViews.size(); col < n; col++) {
                CustomScrollView sv = (CustomScrollView) scrollViews.get(col);
                // The scroll happens before the negative check, so a negative start index scrolls
                // by its raw value but records label 0.
                sv.scrollTo(0, rowHeight * selectedIndices[col]);
                if (selectedIndices[col] < 0)
                    selectedIndices[col] = 0;
                String[] values = (String[]) items.get(col);
                selectedValues[col] = values[selectedIndices[col]];
            }
            // Later focus changes keep the user's choice.
            selectedIndices = null;
        }

        // Runs on every focus change and after the start rows, so a locked column ends at offset
        // rowHeight, which is label 1. Its TouchBlocker replaces the dialog as its touch listener.
        if (lockedFlags != null) {
            for (int col = 0, n = lockedFlags.length; col < n; col++) {
                if (lockedFlags[col]) {
                    ((CustomScrollView) scrollViews.get(col)).scrollTo(0,
                            rowHeight);
                    ((CustomScrollView) scrollViews.get(col))
                            .setOnTouchListener(new TouchBlocker(this));
                }
            }
        }
        // Done here because LayoutPositioner reads the parent's laid-out width.
        layoutColumns();
    }
}

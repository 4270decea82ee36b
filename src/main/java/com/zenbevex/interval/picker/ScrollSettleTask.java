/*
 * Runs 100 ms after a scroll report and starts a snap only when the column is not already
 * snapping, has not moved since that report, and rests between row boundaries.
 */
package com.zenbevex.interval.picker;

class ScrollSettleTask implements Runnable {
    final DrumPickerDialog owner;
    private final CustomScrollView scrollView;
    private final int startY;

    ScrollSettleTask(DrumPickerDialog owner, CustomScrollView scrollView, int startY) {
        this.owner = owner;
        this.scrollView = scrollView;
        this.startY = startY;
    }

    @Override
    public void run() {
        if (!owner.scrolling[(Integer) scrollView.getTag()]
                && scrollView.getScrollY() == startY
                && startY % owner.rowHeight != 0) {
            owner.scheduleSnap(scrollView);
        }
    }
}

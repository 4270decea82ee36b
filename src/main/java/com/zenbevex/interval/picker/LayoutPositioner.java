/*
 * Places a view inside its parent by setting margins, choosing the params class from the parent's
 * exact class: RelativeLayout, FrameLayout or LinearLayout. A parent of any other class,
 * subclasses included, leaves the view unchanged, and a view without a parent throws. The
 * constructor reads the display size into static fields shared by every instance, so the most
 * recently built positioner sets the screen size all of them use. layoutInParent splits the
 * parent's width into equal column slices. The other methods freeze the view at its current size
 * and pin it to an edge or corner.
 */
package com.zenbevex.interval.picker;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * {@link LayoutPositioner} 사용자 UI {@link View}의 레이아웃을 잡아주는 클래스
 */
public class LayoutPositioner extends Activity {

    /**
     * Display width and height in pixels, set by the constructor. They are static, so all
     * instances share them.
     */
    private static int screenWidth;
    private static int screenHeight;
    private int[] paddings = new int[4];
    private int verticalMargin;

    @SuppressWarnings("deprecation")
    public LayoutPositioner(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Sizes the view to one column slice of its parent, minus a gap on each side, and offsets it
     * to slice number column, counted from 1. The gap is screenWidth * columnMargin / 1000,
     * truncated; with screenWidth 1080 and columnMargin 1 it is 1. For a parent 900 px wide with 3
     * columns, each slice is 300, so the view is 298 wide and column 2 starts at 300 + 1 = 301.
     * The parent's current width is read, so before layout every slice is 0 wide.
     */
    public void layoutInParent(View view2position, int columns, int columnMargin,
                               int column, int row) {
        ViewParent viewParent = view2position.getParent();
        float viewAspect = 1.0f;
        int viewHeight = view2position.getMeasuredHeight();
        int viewWidth = view2position.getMeasuredWidth();
        // Before the view is measured both sizes are 0 and viewAspect stays 1.
        if (viewHeight == 0 || viewWidth == 0) {

        } else {
            viewAspect = (float) viewHeight / viewWidth;
        }
        // Screen height over width, used to turn the side gap into a vertical gap.
        float screenAspect = (float) screenHeight / screenWidth;
        int sideGap = (int) (screenWidth * columnMargin * 0.001);
        // The RelativeLayout branch ignores row and sets only the left margin.
        if (viewParent.getClass().equals(RelativeLayout.class)) {
            int parentWidth = ((RelativeLayout) viewParent).getWidth();
            int usableWidthPerColumn = parentWidth / columns;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    usableWidthPerColumn - (sideGap * 2),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((usableWidthPerColumn * (column - 1))
                    + sideGap, 0, 0, 0);
            verticalMargin = (int) (sideGap * screenAspect);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(FrameLayout.class)) {
            int parentWidth = ((FrameLayout) viewParent).getWidth();
            int usableWidthPerColumn = parentWidth / columns;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    usableWidthPerColumn - (sideGap * 2),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Here the right margin repeats the left. Rows after the first move down by (row - 1)
            // times the slice width scaled by viewAspect, with the vertical gap added at top
            // and bottom.
            layoutParams.setMargins(((column - 1) * usableWidthPerColumn)
                    + sideGap, ((int) (sideGap * screenAspect)
                    + (int) (usableWidthPerColumn * viewAspect)
                    * (row - 1)), ((column - 1) * usableWidthPerColumn)
                    + sideGap, ((int) (usableWidthPerColumn * viewAspect)
                    * (row - 1) + (int) (sideGap * screenAspect)));
            verticalMargin = (int) (sideGap * screenAspect);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(LinearLayout.class)) {
            // Uses the same margins as the FrameLayout branch, with LinearLayout params.
            int parentWidth = ((LinearLayout) viewParent).getWidth();
            int usableWidthPerColumn = parentWidth / columns;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    usableWidthPerColumn - (sideGap * 2),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(((column - 1) * usableWidthPerColumn)
                    + sideGap, ((int) (sideGap * screenAspect)
                    + (int) (usableWidthPerColumn * viewAspect)
                    * (row - 1)), ((column - 1) * usableWidthPerColumn)
                    + sideGap, ((int) (usableWidthPerColumn * viewAspect)
                    * (row - 1) + (int) (sideGap * screenAspect)));
            verticalMargin = (int) (sideGap * screenAspect);
            view2position.setLayoutParams(layoutParams);
        }
    }

    /**
     * Keeps the view's current width and height and sets a top margin that puts its bottom edge on
     * the parent's bottom. A parent 800 high and a view 100 high give a top margin of 700. Before
     * layout both sizes read 0, so the params fix the view at 0 by 0.
     */
    public void setBottomAndLeft(View view2position) {
        ViewParent viewParent = view2position.getParent();
        int viewHeight = view2position.getHeight();
        int viewWidth = view2position.getWidth();

        if (viewParent.getClass().equals(RelativeLayout.class)) {
            int parentHeight = ((RelativeLayout) viewParent).getHeight();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(0, parentHeight - viewHeight, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(FrameLayout.class)) {
            int parentHeight = ((FrameLayout) viewParent).getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(0, parentHeight - viewHeight, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(LinearLayout.class)) {
            int parentHeight = ((LinearLayout) viewParent).getHeight();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(0, parentHeight - viewHeight, 0, 0);
            view2position.setLayoutParams(layoutParams);
        }
    }

    /**
     * Works like setBottomAndLeft but also sets a left margin of parentWidth - viewWidth, so the
     * view sits in the bottom-right corner. A parent 480 by 800 and a view 80 by 100 give margins
     * of 400 left and 700 top.
     */
    public void setBottomAndRight(View view2position) {
        ViewParent viewParent = view2position.getParent();
        int viewHeight = view2position.getHeight();
        int viewWidth = view2position.getWidth();
        if (viewParent.getClass().equals(RelativeLayout.class)) {
            int parentHeight = ((RelativeLayout) viewParent).getHeight();
            int parentWidth = ((RelativeLayout) viewParent).getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(parentWidth - viewWidth,
                    parentHeight - viewHeight, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(FrameLayout.class)) {
            int parentHeight = ((FrameLayout) viewParent).getHeight();
            int parentWidth = ((FrameLayout) viewParent).getWidth();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(parentWidth - viewWidth,
                    parentHeight - viewHeight, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(LinearLayout.class)) {
            int parentHeight = ((LinearLayout) viewParent).getHeight();
            int parentWidth = ((LinearLayout) viewParent).getWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(parentWidth - viewWidth,
                    parentHeight - viewHeight, 0, 0);
            view2position.setLayoutParams(layoutParams);
        }
    }

    /**
     * Pins the view to the parent's right edge with a left margin of parentWidth - viewWidth,
     * keeping its top at 0 and its current size.
     */
    public void setRight(View view2position) {
        ViewParent viewParent = view2position.getParent();
        int viewHeight = view2position.getHeight();
        int viewWidth = view2position.getWidth();

        if (viewParent.getClass().equals(RelativeLayout.class)) {
            int parentWidth = ((RelativeLayout) viewParent).getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(parentWidth - viewWidth, 0, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(FrameLayout.class)) {
            int parentWidth = ((FrameLayout) viewParent).getWidth();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(parentWidth - viewWidth, 0, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(LinearLayout.class)) {
            int parentWidth = ((LinearLayout) viewParent).getWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(parentWidth - viewWidth, 0, 0, 0);
            view2position.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fixes the view at its current size with all margins zero, so it sits at the parent's
     * top-left.
     */
    public void setTopAndLeft(View view2position) {
        ViewParent viewParent = view2position.getParent();
        int viewHeight = view2position.getHeight();
        int viewWidth = view2position.getWidth();

        if (viewParent.getClass().equals(RelativeLayout.class)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(FrameLayout.class)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            view2position.setLayoutParams(layoutParams);
        } else if (viewParent.getClass().equals(LinearLayout.class)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    viewWidth, viewHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            view2position.setLayoutParams(layoutParams);
        }
    }
}

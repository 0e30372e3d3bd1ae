package com.garrator.projects.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; a finger drawn across them makes a pattern, reported cell by cell through
 * OnPatternListener. The dots and the drawn path show in white, blue, or red in Wrong mode.
 */
public class PatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order drawn, each at most once.
     */
    final List<Cell> pattern = new ArrayList<Cell>();
    DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * touchX -1 means no finger is down, so no line follows the finger.
     */
    private float touchX = -1, touchY = -1;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Also resets Wrong mode and tells the listener, even when the pattern was already empty.
     */
    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null)
            listener.onPatternCleared();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new pattern. The listener hears cleared before start.
                clearPattern();
                if (listener != null)
                    listener.onPatternStart();
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Only touchX is reset, because onDraw checks only touchX.
                touchX = -1;
                // The listener gets a copy, so later touches can't change the list it holds. An
                // empty pattern is not reported.
                if (!pattern.isEmpty() && listener != null)
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                break;
            case MotionEvent.ACTION_CANCEL:
                touchX = -1;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        touchX = x;
        touchY = y;
        // The third of the view that holds the point: width 300 and x 250 give column 2.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2)
            return;
        // A cell is hit near its dot only, so a path can pass between dots.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius() * 2)
            return;
        // A cell already in the pattern is not added again. Cells passed over between two hits are
        // not filled in.
        for (Cell cell : pattern)
            if (cell.row == row && cell.column == column)
                return;
        pattern.add(new Cell(row, column));
        if (listener != null)
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
    }

    private float centerX(int column) {
        // Dots sit at 1/6, 3/6 and 5/6 of the width, so width 300 gives 50, 150 and 250.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private float radius() {
        // A twelfth of the shorter side: 300 by 600 gives 25, and touches count as hits within
        // twice that, 50.
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path and the dots it holds share this color: red in Wrong mode, blue otherwise.
        int pathColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x42, 0xA5, 0xF5);
        paint.setColor(pathColor);
        paint.setStrokeWidth(radius() / 2);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        // The line to the finger is drawn only while a finger is down.
        if (!pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Each dot starts white and takes the path color if the pattern holds it.
                paint.setColor(Color.WHITE);
                for (Cell cell : pattern)
                    if (cell.row == row && cell.column == column)
                        paint.setColor(pathColor);
                canvas.drawCircle(centerX(column), centerY(row), radius(), paint);
            }
        }
    }
}

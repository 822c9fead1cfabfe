package com.elrerix.sdk.oversea.core.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elrerix.sdk.oversea.core.utils.DateUtils;

import java.util.Calendar;

/**
 * Picks a date, and with setCanShowPreciseTime also an hour and minute, between two timestamps
 * on number wheels. OK hands the pick to the listener as a timestamp in milliseconds.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(long timestamp);
    }

    /**
     * The Calendar field each wheel edits: year, month, day, hour, minute.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();
    private final long startTimestamp;
    private final long endTimestamp;
    private boolean canShowPreciseTime;
    private boolean scrollLoop = true;

    public DatePickerDialog(Context context, final OnDateSetListener listener, long startTimestamp, long endTimestamp) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;

        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                }
            });
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setCanShowPreciseTime(false);

        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onDateSet(selected.getTimeInMillis());
            }
        });
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheelRow);
        root.addView(buttonRow);
        setContentView(root);
    }

    /**
     * Opens the picker on date ("yyyy-MM-dd", with " HH:mm" when the time is shown), kept within
     * the range.
     */
    public void show(String date) {
        selected.setTimeInMillis(DateUtils.parseDate(date, canShowPreciseTime));
        refresh();
        show();
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
        wheels[3].setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        wheels[4].setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether a wheel runs on from its last value to its first.
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(scrollLoop);
        }
    }

    public void setCanShowAnim(boolean canShowAnim) {
        getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
    }

    public void setYearVisible(boolean visible) {
        wheels[0].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMonthVisible(boolean visible) {
        wheels[1].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDayVisible(boolean visible) {
        wheels[2].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets one field of the pick; a day past the end of a new month becomes its last day.
     */
    private void select(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refresh();
    }

    /**
     * Keeps the pick within the range and gives each wheel the values the range allows beside the
     * fields before it, e.g. only the months up to the end's month in the end's year.
     */
    private void refresh() {
        selected.setTimeInMillis(Math.max(startTimestamp, Math.min(endTimestamp, selected.getTimeInMillis())));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTimestamp);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTimestamp);
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int shown = field == Calendar.MONTH ? 1 : 0;
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            wheels[i].setMinValue(min + shown);
            wheels[i].setMaxValue(max + shown);
            wheels[i].setValue(selected.get(field) + shown);
            wheels[i].setWrapSelectorWheel(scrollLoop);
            atStart &= selected.get(field) == start.get(field);
            atEnd &= selected.get(field) == end.get(field);
        }
    }
}

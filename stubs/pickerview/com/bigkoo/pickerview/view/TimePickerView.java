// Part of the small working replacement of Android-PickerView 4.1 (com.bigkoo.pickerview) written for this app:
// pickers for the shown parts of a date (setType), kept within setRangDate; confirm hands the Date on.
// Parts not shown keep their value from setDate.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Calendar start;
    private final Calendar end;
    private static final int[] LOWEST = {1, 0, 1, 0, 0, 0};
    private static final int[] HIGHEST = {9999, 11, 31, 23, 59, 59};
    private final int[] values = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = copy(options.startDate, 1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = copy(options.endDate, 2100, Calendar.DECEMBER, 31, 23, 59, 59);
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        date.set(Calendar.MILLISECOND, 0);
        if (date.before(start)) date = (Calendar) start.clone();
        if (date.after(end)) date = (Calendar) end.clone();
        for (int i = 0; i < 6; i++) values[i] = date.get(FIELDS[i]);
    }

    private static Calendar copy(Calendar from, int y, int m, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        if (from != null) c.setTimeInMillis(from.getTimeInMillis());
        else c.set(y, m, d, h, mi, s);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Override
    protected void initWheels() {
        for (int i = 0; i < 6; i++) {
            if (i >= mPickerOptions.type.length || !mPickerOptions.type[i]) continue;
            final int index = i;
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[index] = index == 1 ? newVal - 1 : newVal;
                updateRanges();
            });
        }
        updateRanges();
    }

    /** Sets each shown picker's bounds from the range and the larger parts picked, clamping the values. */
    private void updateRanges() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : LOWEST[i];
            int max = atEnd ? end.get(field) : HIGHEST[i];
            if (i == 2) {
                // the day's max is the month's length
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                max = Math.min(max, month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            int shift = i == 1 ? 1 : 0;
            if (wheels[i] != null) {
                wheels[i].setMinValue(min + shift);
                wheels[i].setMaxValue(max + shift);
                wheels[i].setValue(values[i] + shift);
            }
            atStart = atStart && values[i] == start.get(field);
            atEnd = atEnd && values[i] == end.get(field);
        }
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), v);
        }
    }
}

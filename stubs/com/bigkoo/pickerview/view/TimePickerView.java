// Stand-in for bigkoo Android-PickerView (not served): a dialog with the caller's layout and
// year/month/day wheels (NumberPickers) bounded by the range; returnData reports the picked date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        // Only the caller's layout is inflated, so a layoutRes must be set; the library falls back
        // to its own time layout when no custom layout is given.
        View content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        ViewGroup wheels = content.findViewById(builder.context.getResources()
                .getIdentifier("timepicker", "id", builder.context.getPackageName()));
        year = new NumberPicker(builder.context);
        month = new NumberPicker(builder.context);
        day = new NumberPicker(builder.context);
        NumberPicker[] pickers = {year, month, day};
        for (int i = 0; i < pickers.length; i++) {
            // Only year, month and day wheels exist here; the hour, minute and second flags are
            // ignored, while the library shows those wheels too.
            if (builder.type[i]) {
                wheels.addView(pickers[i]);
            }
        }
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        year.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
        year.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
        year.setValue(date.get(Calendar.YEAR));
        year.setOnValueChangedListener((p, o, n) -> updateMonths());
        month.setOnValueChangedListener((p, o, n) -> updateDays());
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(date.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        updateMonths();
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }
        dialog.setContentView(content);
    }

    /** Keeps the month wheel inside the range for the picked year. */
    private void updateMonths() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        int y = year.getValue();
        month.setMinValue(start != null && y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(end != null && y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
        updateDays();
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Reports the picked date (day 1 when days are not shown) to the builder's listener. */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, builder.type[2] ? day.getValue() : 1);
        builder.listener.onTimeSelect(c.getTime(), null);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}

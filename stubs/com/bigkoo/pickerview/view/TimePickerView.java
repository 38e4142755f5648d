/*
 * Stand-in for Android-PickerView's time picker (com.bigkoo.pickerview.view.TimePickerView), which
 * no registry serves. A working replacement: a dialog showing the app's own layout (its buttons are
 * bound through the CustomListener) above one NumberPicker per field the type array turns on (year,
 * month, day, hour, minute, second), kept within the range date. returnData hands the picked time
 * to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final View customView;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        // With no layout res the dialog shows the wheels alone, with no confirm or cancel buttons,
        // where Android-PickerView falls back to its own layout that has them.
        customView = options.layoutRes != 0
                ? LayoutInflater.from(options.context).inflate(options.layoutRes, root, false) : null;
        if (customView != null) {
            root.addView(customView);
            if (options.customListener != null) {
                options.customListener.customLayout(customView);
            }
        }
        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                NumberPicker picker = new NumberPicker(options.context);
                picker.setWrapSelectorWheel(options.cyclic);
                picker.setOnValueChangedListener((p, oldVal, newVal) -> readPickers());
                pickers[i] = picker;
                wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(wheels);
        dialog = new Dialog(options.context);
        dialog.setContentView(root);
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        selected.setTimeInMillis(clamp(date.getTimeInMillis()));
        updatePickers();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the picked time to the listener, with the app's layout as the view. */
    public void returnData() {
        readPickers();
        if (options.listener != null) {
            options.listener.onTimeSelect(selected.getTime(), customView);
        }
    }

    /**
     * Unlike Android-PickerView, which narrows the month and day wheels at the ends of the range,
     * only the year wheel is narrowed here; any time outside the range snaps to the nearest bound,
     * e.g. picking February of the start year when the start is 15 March gives the start time
     * itself.
     */
    private long clamp(long millis) {
        if (options.startDate != null && millis < options.startDate.getTimeInMillis()) {
            return options.startDate.getTimeInMillis();
        }
        if (options.endDate != null && millis > options.endDate.getTimeInMillis()) {
            return options.endDate.getTimeInMillis();
        }
        return millis;
    }

    private void readPickers() {
        Calendar c = (Calendar) selected.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[i].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else {
                    c.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                }
            }
        }
        selected.setTimeInMillis(clamp(c.getTimeInMillis()));
        updatePickers();
    }

    private void updatePickers() {
        int minYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, selected.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setMinValue(ranges[i][0]);
                picker.setMaxValue(ranges[i][1]);
                picker.setValue(selected.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }
}

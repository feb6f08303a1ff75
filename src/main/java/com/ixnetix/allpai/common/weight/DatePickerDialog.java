/*
 * Lets the user pick a date with three wheels. setDate fills the year wheel from the start and end
 * years, the month wheel with 01 to 12 and the day wheel with the chosen month's days, then shows
 * the dialog. Picking a year or month refills the days so the day stays inside that month. The OK
 * button formats the pick and clamps it between start and end before handing it on. setDate must
 * run before the dialog is used, since it sets year, month and day and fills the wheels.
 */
package com.ixnetix.allpai.common.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixnetix.allpai.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and day wheels (DatePickerView) between a start and an end date, both
 * "yyyy-MM-dd HH:mm"; the choice is handed on as "yyyy-MM-dd HH:mm".
 */
public class DatePickerDialog extends Dialog {
    private final OnDateSelectedListener listener;
    private final String start;
    private final String end;
    private final DatePickerView yearView;
    private final DatePickerView monthView;
    private final DatePickerView dayView;
    /**
     * The picked values, kept in step with the wheels by their listeners; month counts from 1.
     */
    private int year;
    private int month;
    private int day;

    public DatePickerDialog(Context context, OnDateSelectedListener listener, String start, String end) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        this.start = start;
        this.end = end;
        setContentView(R.layout.dialog_date_picker);
        yearView = findViewById(R.id.date_picker_year);
        monthView = findViewById(R.id.date_picker_month);
        dayView = findViewById(R.id.date_picker_day);
        yearView.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                // Wheel items are plain decimal strings such as "07", so parseInt reads them
                // directly.
                year = Integer.parseInt(selected);
                // A year change can change February's length, so the days are refilled here too.
                fillDays();
            }
        });
        monthView.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                month = Integer.parseInt(selected);
                fillDays();
            }
        });
        dayView.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                day = Integer.parseInt(selected);
            }
        });
        findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time part is always 00:00, whatever times start and end carry.
                String date = String.format(Locale.US, "%04d-%02d-%02d 00:00", year, month, day);
                // Compared as text, which orders correctly because every field is zero-padded in
                // the same layout. A pick before start's day becomes start itself, time included.
                if (date.compareTo(start) < 0) {
                    date = start;
                } else if (date.compareTo(end) > 0) {
                    date = end;
                }
                listener.onDateSelected(date);
                dismiss();
            }
        });
    }

    /**
     * Puts the wheels on the date ("yyyy-MM-dd") and shows the dialog.
     */
    public void setDate(String date) {
        // Only the text before the first space is read, so a "yyyy-MM-dd HH:mm" value works too,
        // with its time dropped.
        String[] parts = date.split(" ")[0].split("-");
        year = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
        day = Integer.parseInt(parts[2]);
        List<String> years = new ArrayList<>();
        // The year range comes from the first four characters of start and end, so both must begin
        // with a four-digit year.
        for (int y = Integer.parseInt(start.substring(0, 4)); y <= Integer.parseInt(end.substring(0, 4)); y++) {
            years.add(String.valueOf(y));
        }
        yearView.setData(years);
        yearView.setSelected(String.valueOf(year));
        monthView.setData(numbers(12));
        // Selected in the zero-padded form that numbers produces, while the year wheel's items are
        // unpadded.
        monthView.setSelected(String.format(Locale.US, "%02d", month));
        // Runs after year and month are set, so it can cap the day for that month and select it on
        // the day wheel.
        fillDays();
        show();
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set explicitly so that Calendar lands inside the target month and
        // getActualMaximum measures that month.
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For example, 31 becomes 28 or 29 for February; moving back to a longer month does not
        // restore 31.
        day = Math.min(day, days);
        dayView.setData(numbers(days));
        dayView.setSelected(String.format(Locale.US, "%02d", day));
    }

    /**
     * Builds "01" up to the count, each zero-padded to two digits.
     */
    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }
}

/*
 * Lets the user pick a year. A click opens a holo-light date picker that shows only its year
 * spinner. The chosen year is written to the TextView with a 年 suffix and posted on the default
 * EventBus as an "updateText" message. The constructor shows and posts the current year straight
 * away. now_choose_year keeps the last pick, so the next dialog opens on that year.
 */
package com.solnolia.exhibit.listener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solnolia.exhibit.bean.EventMessage;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class OnPickYearClickListener implements View.OnClickListener {
    public Context context;

    public TextView textview;

    public int now_choose_year;

    public OnPickYearClickListener(Context context, TextView textview){
        this.context = context;
        this.textview = textview;
        Calendar instance = Calendar.getInstance();
        now_choose_year = instance.get(Calendar.YEAR);
        setTextYear(now_choose_year);
    }


    @Override
    public void onClick(View v) {
        Calendar instance = Calendar.getInstance();
        int month = instance.get(Calendar.MONTH);
        int date = instance.get(Calendar.DATE);
        // Only the year comes from now_choose_year; month and day are today's. Their spinners are
        // hidden, so they only set the date the picker starts from.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, now_choose_year, month, date);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // 隐藏月、日选择器，只保留年份
        ViewGroup mSpinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
        // Indexes 1 and 2 are taken as the month and day spinners inside the row reached by the
        // cast chain above. That chain depends on the view tree this themed picker builds.
        mSpinners.getChildAt(1).setVisibility(View.GONE);
        mSpinners.getChildAt(2).setVisibility(View.GONE);
        datePickerDialog.show();
    }

    public final void setTextYear(int year){
        textview.setText(year+"年");
        // substring(0,4) cuts the 年 suffix off the text just set, so for a four-digit year the
        // event carries only the digits.
        EventBus.getDefault().post(new EventMessage("updateText",textview.getText().toString().substring(0,4)));
    }



    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setTextYear(year);
            now_choose_year = year;
        }
    };
}

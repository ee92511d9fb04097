/*
 * Builds and shows an AlertDialog that holds a DatePicker and a 24-hour TimePicker, preset from
 * initDateTime. On OK it writes the chosen value as text into the given TextView. setTimePicker
 * must be called before dateTimePicKDialog, because the visibility is read only while the dialog
 * is being built.
 */
package net.norvanor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvanor.word.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 说明：日期时间选择框。从initDateTime（yyyy-MM-dd，可带 HH:mm）开始，确定后把选中的值写入TextView：
 * 时间选择隐藏时为 yyyy-MM-dd，否则为 yyyy-MM-dd HH:mm。
 */
public class DateTimePickDialog
{
    private Activity activity;
    private String initDateTime;
    /**
     * Defaults to VISIBLE, so the time part is included unless setTimePicker hides it.
     */
    private int timeVisibility = View.VISIBLE;

    public DateTimePickDialog(Activity activity, String initDateTime)
    {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * 显示或隐藏时间选择（View.VISIBLE / View.GONE），在dateTimePicKDialog之前调用。
     */
    public void setTimePicker(int visibility)
    {
        timeVisibility = visibility;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate)
    {
        View layout = LayoutInflater.from(activity).inflate(R.layout.common_datetime, null);
        final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
        // Captured once here, so a later setTimePicker call has no effect on a dialog that is
        // already shown.
        final boolean showTime = timeVisibility == View.VISIBLE;
        timePicker.setVisibility(timeVisibility);
        timePicker.setIs24HourView(true);

        Calendar calendar = Calendar.getInstance();
        try
        {
            // A colon selects the pattern with time, and anything else is parsed as a date only.
            // If parsing fails, the Calendar keeps the current moment.
            calendar.setTime(new SimpleDateFormat(initDateTime.contains(":") ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd",
                    Locale.CHINA).parse(initDateTime));
        } catch (ParseException e)
        {
            // 无法解析时从今天开始
        }
        // Calendar months are zero-based, as DatePicker expects, so they are passed through
        // without adjustment.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The hour and minute are preset even when the picker is hidden; a date-only init string
        // gives 00:00.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(activity)
                .setTitle(showTime ? "请选择日期时间" : "请选择日期")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // DatePicker months are zero-based, so a month value of 0 becomes "01".
                        // Zero-padding keeps the yyyy-MM-dd shape.
                        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        if (showTime)
                        {
                            // A hidden time picker leaves the date-only form; when visible, the
                            // time is appended with a space, for example " 09:05".
                            date += String.format(Locale.CHINA, " %02d:%02d", timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute());
                        }
                        // This runs only on OK. Cancel has a null listener, so it just dismisses
                        // and leaves the TextView unchanged.
                        inputDate.setText(date);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

/*
 * Two screen helpers. One builds today's date and weekday label from the device clock and the
 * ShowUtils text pieces. The other hides the on-screen keyboard for an activity.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

/**
 * mobile meter 界面工具函数
 */

public class UtilTools
{
    /**
     * Today's date and weekday name, e.g. "2026-12-16 Wednesday".
     */
    public static String GetCurrentDateWeek()
    {
        // Calendar counts the week from Sunday = 1.
        String[] weeks = { ShowUtils.Show_week7, ShowUtils.Show_week1, ShowUtils.Show_week2,
                ShowUtils.Show_week3, ShowUtils.Show_week4, ShowUtils.Show_week5, ShowUtils.Show_week6 };
        Calendar c = Calendar.getInstance();

        // Calendar months start at 0, hence the +1. %02d pads the month and day to two digits, so
        // a one-digit month shows as 03.
        return c.get(Calendar.YEAR) + ShowUtils.Show_year
                + String.format("%02d", c.get(Calendar.MONTH) + 1) + ShowUtils.Show_month
                + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + ShowUtils.Show_day
                + weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static void hideInput(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The decor view's token identifies the whole window, so no focused view has to be found
        // first. Flag 0 sets no extra hide conditions.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}

/*
 * A searchable spinner whose touch handling lets a tap release open the picker only on alternate
 * releases. A static flag records whether the last release was passed on. Events the superclass
 * does not get are consumed, and a timer clears the flag after half a second.
 */
package com.norrivio.seedhasawal.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class CustomSearchableSpinner extends SearchableSpinner {

    /**
     * Static, so one flag is shared by every instance on screen.
     */
    public static boolean isSpinnerOpen = false;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a release toggles the flag: false to true forwards it to the superclass, true to
        // false swallows it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isSpinnerOpen) {
                isSpinnerOpen = true;
                return super.onTouch(v, event);
            } else {
                isSpinnerOpen = false;
            }
        }

        // Any other event, or a swallowed release, schedules a reset. A DOWN at 0 ms followed by
        // an UP at 100 ms still clears the flag at 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSpinnerOpen = false;
            }
        }, 500); // delay is 500 ms

        return true;
    }
}

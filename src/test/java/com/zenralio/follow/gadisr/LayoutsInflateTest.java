/*
 * Inflates every layout resource the generated R.layout class lists, under the app theme, and
 * fails once with the names and errors of all layouts that would not inflate.
 */
package com.zenralio.follow.gadisr;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        // Wrapping with AppTheme lets theme attributes in the layouts resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            try {
                // attached to a parent, so that <merge> layouts inflate too
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (Exception | Error e) {
                // Collecting here instead of failing lets one run report every broken layout,
                // Errors included.
                failed.add(field.getName() + ": " + e);
            }
        }
        assertTrue("layouts that do not inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }
}

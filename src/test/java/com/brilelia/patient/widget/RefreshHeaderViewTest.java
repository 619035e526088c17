package com.brilelia.patient.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import com.brilelia.patient.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeaderViewTest {

    @Test
    public void headerReadsItsBackgroundColourFromTheLayoutAttributes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.refresh_background, "#ff0000").build();
        Field background = RefreshHeaderView.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(Color.RED, background.getInt(new RefreshHeaderView(activity, attrs)));
        assertEquals(0, background.getInt(new RefreshHeaderView(activity)));
    }
}

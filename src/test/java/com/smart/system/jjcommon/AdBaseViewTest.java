/*
 * Checks AdBaseView under Robolectric: that a short tap reports one click to the listener and to
 * AdClickHandler's log even while a child consumes every touch, that a drag past the touch slop
 * reports nothing, and that a corner radius switches the outline to a rounded rectangle.
 */
package com.smart.system.jjcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;

import com.smart.system.jjcommon.config.AdConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBaseViewTest {
    private final AdBaseView<Object> adView = new AdBaseView<>(RuntimeEnvironment.getApplication());

    /**
     * Measures with EXACTLY specs and lays out, so the view has a size for touch dispatch and for
     * the outline.
     */
    private void layout(int width, int height) {
        adView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        adView.layout(0, 0, width, height);
    }

    private void touch(int action, float x, float y) {
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aTapReportsTheClickAndADragPastTheSlopDoesNot() {
        final List<Integer> childEvents = new ArrayList<>();
        View child = new View(adView.getContext());
        // The listener returns add's result, always true, so the child consumes every event it
        // receives.
        child.setOnTouchListener((v, event) -> childEvents.add(event.getAction()));
        adView.addView(child);
        layout(200, 200);
        AdConfigData config = new AdConfigData();
        config.label = "banner";
        config.partner = "partner";
        config.adId = "ad-1";
        adView.setAdConfigData(config);
        adView.setFromId("unit-1");
        final List<View> clicks = new ArrayList<>();
        adView.setOnMyClickListener(clicks::add);
        float slop = ViewConfiguration.get(adView.getContext()).getScaledTouchSlop();

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // Half the slop stays inside it, so this gesture still counts as a tap.
        touch(MotionEvent.ACTION_MOVE, 50 + slop / 2, 50);
        touch(MotionEvent.ACTION_UP, 50 + slop / 2, 50);
        assertEquals(1, clicks.size());
        assertSame(adView, clicks.get(0));
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("AdClickHandler");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).msg.contains("label=banner partner=partner adId=ad-1 fromId=unit-1"));

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // One pixel past the slop; moving back before UP does not turn the drag into a tap again.
        touch(MotionEvent.ACTION_MOVE, 50, 50 + slop + 1);
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks.size());
        assertEquals(1, ShadowLog.getLogsForTag("AdClickHandler").size());
        // The child received all 3 events of the tap and all 4 of the drag, so the ad view detects
        // clicks without taking events away from its children.
        assertEquals(7, childEvents.size());
    }

    @Test
    public void aPositiveCornerRadiusClipsToARoundedOutlineAtTheViewsSize() {
        adView.setClipViewCornerRadius(0);
        assertSame(ViewOutlineProvider.BACKGROUND, adView.getOutlineProvider());

        // The radius is set before layout, yet the outline matches 300×100, so the provider reads
        // the view's size when the outline is requested.
        adView.setClipViewCornerRadius(12);
        layout(300, 100);
        Outline outline = new Outline();
        adView.getOutlineProvider().getOutline(adView, outline);
        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 300, 100), rect);
        assertEquals(12f, outline.getRadius(), 0f);
        assertTrue(adView.getClipToOutline());
    }
}

/*
 * Drives AdGroupLoader against StubAdSourceLoader under Robolectric and checks what reaches the
 * app's listener: falling back through the sorted group, ordering by decayed weight, preloading
 * into a cache a later load reads, routing native data, and forwarding a close. The source answers
 * on threads of its own and the loader's answers arrive on the main looper, so each test pumps
 * both with await before asserting. AdRequestCounter is a persistent singleton, and each test uses
 * ad ids of its own, so counts from other tests do not enter its sort.
 */
package com.smart.system.jjcommon.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.smart.system.jjcommon.AdBaseData;
import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.source.StubAdSourceLoader;
import com.smart.system.jjcommon.storage.counter.AdRequestCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdGroupLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdRequestCounter counter = AdRequestCounter.getInstance(context);

    /**
     * Implements both listener kinds so one recorder serves loads and preloads; done is set by
     * either answer, which is what await polls.
     */
    private static class Recorder implements JJAdManager.ADUnifiedListener, JJAdManager.PreLoadAdEventListener {
        boolean done;
        boolean onMainThread;
        List<AdBaseView> views;
        AdBaseView removed;
        int preloaded;
        boolean preloadSuccess;

        @Override
        public void loadAdSuccess(List<AdBaseView> ads) {
            views = ads;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void removeView(AdBaseView adBaseView) {
            removed = adBaseView;
        }

        @Override
        public void preLoadedAd(boolean success) {
            preloaded++;
            preloadSuccess = success;
            done = true;
        }
    }

    private static class NativeRecorder extends Recorder implements JJAdManager.ADNativeUnifiedListener {
        List<AdBaseData> data;

        @Override
        public void loadAdSuccess(List<AdBaseData> adData, List<AdBaseView> ads) {
            data = adData;
            // Delegates to the plain method so views and done are recorded too; the stub's native
            // answer carries an empty view list.
            loadAdSuccess(ads);
        }
    }

    private static AdConfigData config(String adId, double weight, double decayRate) {
        AdConfigData data = new AdConfigData();
        data.label = "label-" + adId;
        data.adId = adId;
        data.partner = "partner";
        data.setWeight(weight);
        data.setDecayRate(decayRate);
        return data;
    }

    /** Lets the stand-in's threads answer and runs what they post to the main thread. */
    private static void await(Recorder recorder) throws InterruptedException {
        // Bounded at 500 rounds of 10 ms, about five seconds; if nothing answers it just returns
        // and the assertions that follow fail.
        for (int i = 0; i < 500 && !recorder.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int count(AdConfigData data) {
        return counter.getCount(data.adId, data.partner);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdClickHandler")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadsTheNextConfigWhenTheBestHasNoFillAndEndsTheGroupWhenNoneFills() throws Exception {
        AdConfigData best = config("load-a", 90, 0.9);
        AdConfigData second = config("load-b", 60, 0.9);
        AdConfigData third = config("load-c", 30, 0.9);
        Recorder recorder = new Recorder();
        new AdGroupLoader(context, "unit", "source", 2, false, recorder, new AdPosition())
                .loadAd(new ArrayList<>(Arrays.asList(third, best, second)), new StubAdSourceLoader(false, "load-a"));
        await(recorder);

        assertTrue(recorder.onMainThread);
        assertEquals(2, recorder.views.size());
        for (AdBaseView view : recorder.views) {
            assertSame(second, view.getmAdConfigData());
        }
        // The counter rises once per config actually requested: load-a and load-b once each,
        // load-c never.
        assertEquals(1, count(best));
        assertEquals(1, count(second));
        assertEquals(0, count(third));
        // unitId=unit is the group id the loader was built with, and the index is the position in
        // the sorted list.
        assertTrue(logged("requestIndex=0 unitId=unit success=false msg=no fill load-a"));
        assertTrue(logged("requestIndex=1 unitId=unit success=true msg=filled load-b"));

        Recorder failed = new Recorder();
        new AdGroupLoader(context, "unit", "source", 2, false, failed, new AdPosition())
                .loadAd(new ArrayList<>(Arrays.asList(best, second)), new StubAdSourceLoader(false, "load-a", "load-b"));
        await(failed);

        assertTrue(failed.done);
        assertNull(failed.views);
        assertTrue(logged("requestIndex=1 unitId=unit success=false msg=current ad failed action=groupfialed preload=false"));
    }

    @Test
    public void sortsByWeightDecayedByRequestCount() {
        AdConfigData decayed = config("sort-a", 100, 0.5);
        AdConfigData fresh = config("sort-b", 40, 0.9);
        // Two earlier requests decay sort-a to 100 × 0.5² = 25, below sort-b's 40 × 0.9⁰ = 40, so
        // the lower weight sorts first.
        counter.increment(decayed.adId, decayed.partner);
        counter.increment(decayed.adId, decayed.partner);
        List<AdConfigData> configs = new ArrayList<>(Arrays.asList(decayed, fresh));
        // sortAdConfigs reorders the given list in place, which the assertion reads.
        new AdGroupLoader(context, "unit", "source", 1, false, new Recorder(), new AdPosition()).sortAdConfigs(configs);
        assertEquals(Arrays.asList(fresh, decayed), configs);
    }

    @Test
    public void preloadsIntoTheCacheThatALaterLoadServes() throws Exception {
        AdConfigData first = config("pre-a", 90, 0.9);
        AdConfigData second = config("pre-b", 60, 0.9);
        StubAdSourceLoader source = new StubAdSourceLoader(false, "pre-a");
        Recorder preload = new Recorder();
        new AdGroupLoader(context, "unit", "source", 2, true, preload, new AdPosition(), false)
                .preLoadAd(new ArrayList<>(Arrays.asList(first, second)), source);
        await(preload);

        // pre-a fails to preload and pre-b succeeds, yet the app hears once for the whole group,
        // and preloading leaves the request counts at 0.
        assertEquals(1, preload.preloaded);
        assertTrue(preload.preloadSuccess);
        assertEquals(0, count(first));
        assertEquals(0, count(second));

        Recorder load = new Recorder();
        // The same source has no cache for pre-a, which has no fill, then hands over pre-b's 2
        // preloaded views, marked as cached.
        new AdGroupLoader(context, "unit", "source", 2, true, load, new AdPosition())
                .loadAd(new ArrayList<>(Arrays.asList(first, second)), source);
        await(load);
        assertEquals(2, load.views.size());
        for (AdBaseView view : load.views) {
            assertTrue(view.getUseCache());
        }

        Recorder failed = new Recorder();
        new AdGroupLoader(context, "unit", "source", 2, true, failed, new AdPosition(), false)
                .preLoadAd(new ArrayList<>(Arrays.asList(first)), new StubAdSourceLoader(false, "pre-a"));
        await(failed);
        assertEquals(1, failed.preloaded);
        assertFalse(failed.preloadSuccess);
        assertTrue(logged("success=false msg=current ad failed action=groupfialed preload=true"));

        // A cancelled loader requests nothing, so the missing source is never called.
        new AdGroupLoader(context, "unit", "source", 2, true, new Recorder(), new AdPosition(), true)
                .preLoadAd(new ArrayList<>(Arrays.asList(first)), null);
    }

    @Test
    public void servesNativeDataOnlyToANativeListener() throws Exception {
        AdConfigData first = config("native-a", 90, 0.9);
        AdConfigData second = config("native-b", 60, 0.9);
        NativeRecorder nativeRecorder = new NativeRecorder();
        // With fill everywhere, native-a answers first with 2 data items, and native-b is never
        // requested.
        new AdGroupLoader(context, "unit", "source", 2, false, nativeRecorder, new AdPosition())
                .loadAd(new ArrayList<>(Arrays.asList(first, second)), new StubAdSourceLoader(true));
        await(nativeRecorder);
        assertEquals(2, nativeRecorder.data.size());
        assertSame(first, nativeRecorder.data.get(0).getmAdConfigData());

        Recorder plain = new Recorder();
        // The same native answer to a plain listener does not count: the loader falls through to
        // native-b, whose request raises its count to 1, and the group ends with a null list.
        new AdGroupLoader(context, "unit", "source", 2, false, plain, new AdPosition())
                .loadAd(new ArrayList<>(Arrays.asList(first, second)), new StubAdSourceLoader(true));
        await(plain);
        assertNull(plain.views);
        assertEquals(1, count(second));
    }

    @Test
    public void closingAServedAdReachesTheAppsRemoveView() throws Exception {
        StubAdSourceLoader source = new StubAdSourceLoader(false);
        Recorder recorder = new Recorder();
        new AdGroupLoader(context, "unit", "source", 1, false, recorder, new AdPosition())
                .loadAd(new ArrayList<>(Arrays.asList(config("remove-a", 90, 0.9))), source);
        await(recorder);
        // The source routes the close to the callback the loader gave it, and the loader passes it
        // on to the app's removeView.
        source.closeAd(recorder.views.get(0));
        assertSame(recorder.views.get(0), recorder.removed);
    }
}

/*
 * Provides a FrameLayout for showing an ad that keeps the ad's config, source id and partner ad,
 * and turns a tap on the view into an ad click. dispatchTouchEvent records where a gesture starts.
 * It cancels the click once the finger moves past the touch slop, and on release it calls the
 * OnMyClickListener and then AdClickHandler.onAdClick. Every event is still passed to FrameLayout,
 * so children get normal touch handling too. It also has static view detaching and deprecated
 * scale and rounded-corner helpers.
 */
package com.smart.system.jjcommon;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.handler.AdClickHandler;

public class AdBaseView<T> extends FrameLayout {

    /**
     * Touch slop in pixels. Field initializers run after the super constructor, so getContext()
     * already returns the context here.
     */
    private final float DISTANCE = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    protected AdConfigData mAdConfigData;
    protected String mFromId;
    private FeedViewOperateListener mFeedViewOperateListener;
    /**
     * Position of the last ACTION_DOWN in this view's coordinates, used by ACTION_MOVE to measure
     * drift.
     */
    private float mDx;
    private float mDy;
    /**
     * Set once a gesture drifts past DISTANCE; reset on each ACTION_DOWN, so one drag never blocks
     * the next tap.
     */
    private boolean mCancelClick;
    private OnMyClickListener mMyClickListener;
    private boolean useCache = false;
    private boolean isShowedOnScreen = true;

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean getUseCache() {
        return useCache;
    }

    private T partnerAd;

    public T getPartnerAd() {
        return this.partnerAd;
    }

    public void setPartnerAd(T partnerAd) {
        this.partnerAd = partnerAd;
    }

    public AdBaseView(Context context) {
        this(context, null);
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here; the four-argument FrameLayout constructor exists from
     * API 21.
     */
    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdConfigData(AdConfigData adConfigData) {
        mAdConfigData = adConfigData;
    }

    public AdConfigData getmAdConfigData() {
        return mAdConfigData;
    }

    public void setFromId(String fromId) {
        mFromId = fromId;
    }


    /**
     * A null view, or a parent that is not a ViewGroup, leaves the call as a no-op.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() carries pointer index bits for extra fingers, so multi-touch events match no
        // case and leave the click state as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDx = ev.getX();
                mDy = ev.getY();
                mCancelClick = false;
                break;
            case MotionEvent.ACTION_UP:
                // With a slop of 8, moving from x=100 to x=109 gives a drift of 9 > 8, so the
                // release fires nothing. ACTION_CANCEL never reaches this branch, so it fires no
                // click either.
                if (!mCancelClick) {
                    if (mMyClickListener != null) {
                        mMyClickListener.onMyClick(this);
                    }
                    // Runs after the listener, and only when a config was set, so a view without a
                    // config reports the tap to the listener alone.
                    if (mAdConfigData != null) {
                        AdClickHandler.onAdClick(getContext(), mAdConfigData,mFromId);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDx) > DISTANCE || Math.abs(ev.getY() - mDy) > DISTANCE) {
                    mCancelClick = true;
                }
                break;
        }
        // Always forwarded and its result returned, so the click above is added on top of any
        // normal click handling by children or this view.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置广告view被点击监听
     */
    public void setOnMyClickListener(OnMyClickListener listener) {
        mMyClickListener = listener;
    }

    /**
     * 设置广告view操作监听
     */
    public void setFeedViewOperateListener(FeedViewOperateListener listener) {
        mFeedViewOperateListener = listener;
    }

    public FeedViewOperateListener getFeedViewOperateListener() {
        return mFeedViewOperateListener;
    }

    public void destoryViewAddScreenFailed() {
    }

    /**
     * 设置广告view的缩放
     */
    @Deprecated
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * 设置广告view的圆角
     */
    @Deprecated
    public void setClipViewCornerRadius(final int radius) {
        // Outline clipping needs Lollipop, so older versions keep square corners.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A radius of zero or less leaves any earlier outline and clipping unchanged.
        if (radius <= 0) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's size each time the outline is queried, so the rounded rect
                // follows later resizes once the outline is invalidated.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });

        // Without this the outline only shapes the shadow and the content is not cut to the
        // rounded corners.
        setClipToOutline(true);
    }

    public void onDestroy() {

    }

    public boolean isShowedOnScreen() {
        return this.isShowedOnScreen;
    }

    public void setShowedOnScreen(boolean isShowedOnScreen) {
        this.isShowedOnScreen = isShowedOnScreen;
    }


    public interface OnMyClickListener {
        void onMyClick(View view);
    }

    /**
     * Stored and returned by this class but never called from it.
     */
    public interface FeedViewOperateListener {
        void onRemoveView();
    }
}

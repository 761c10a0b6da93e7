/*
 * Holds the display data for one ad: title, text, image, logo and video fields, an action type,
 * and a partner ad object of type T. Callers fill it through setters and read it back through
 * getters. Style, action and download-state codes are kept as int constants beside the fields. The
 * behaviour methods here do no work: the close, download, click and registration methods are empty
 * or only log, and getDownloadStatus returns a fixed value.
 */
package com.smart.system.jjcommon;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.utils.LogUtils;

import java.util.List;

/**
 * 功能描述：每个广告的基础数据
 */
public class AdBaseData<T> {

    //背景样式类型
    public final int TYPE_BIG_PIC = 0;
    public final int TYPE_GROUP_PIC = 1;
    public final int TYPE_LEFT_PIC = 2;
    public final int TYPE_RIGHT_PIC = 3;
    public final int TYPE_VIDEO = 4;

    private String TAG = "AdBaseData";

    /**
     * Starts true, so an ad counts as shown on screen until setShowedOnScreen(false) is called.
     */
    private boolean isShowedOnScreen = true;

    /**
     * Public and also written by setUseCache; there is no getter, so readers use the field
     * directly.
     */
    public boolean useCache = false;

    /**
     * Does nothing here.
     */
    public void closeAd(){};

    /**
     * Declares no methods; it only types the callback argument of registerViewForInteraction,
     * which ignores it.
     */
    public interface InteractionListener {

    }

    protected AdConfigData mAdConfigData;

    public AdConfigData getmAdConfigData() {
        return mAdConfigData;
    }

    public void setmAdConfigData(AdConfigData adConfigData) {
        mAdConfigData = adConfigData;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    //广告大图
    private String adImageUrl;

    //品牌广告图标
    private String adLogoUrl;

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    private List<String> multiPicUrls;

    public void setMultiPicUrls(List<String> multiPicUrls) {
        this.multiPicUrls = multiPicUrls;
    }

    public List<String> getMultiPicUrls() {
        return this.multiPicUrls;
    }

    /**
     * Meant to hold one of the TYPE_ codes (0 big picture through 4 video); those codes are
     * instance fields, so they are read through an object, and the setter stores any int without a
     * range check.
     */
    private int adStyleType;//广告样式

    public void setAdStyleType(int style) {
        this.adStyleType = style;
    }
    public int getAdStyleType() {
        return this.adStyleType;
    }

    private String desc;//描述

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getDesc() {
        return this.desc;
    }

    private String fromID;

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getFromID() {
        return fromID;
    }

    private T partnerAd;//厂商广告对象

    public void setPartnerAd(T partnerAd) {
        // Logs true when the incoming ad is null and false otherwise, then stores it, so a null is
        // accepted and replaces any earlier ad.
        LogUtils.log(TAG, "setPartnerAd ->" + "partnerAd " + (partnerAd == null));
        this.partnerAd = partnerAd;
    }

    public T getPartnerAd() {
        return this.partnerAd;
    }

    //跳转
    public static final int OPENN_WEB = 1;
    //下载
    public static final int DOWNLOAD_APP = 2;
    //打开
    public static final int OPEN_APP = 3;
    //广告来源图标
    private String sourcelogoUrl;
    //视频广告的播放时长
    private int duration;
    private String videoUrl;
    //是否允许非wifi自动播放视频
    private boolean isNonWifiAutoPlay;
    //是否允许自动播放视频
    private boolean isAudoPlay;
    private String native_icon_image;

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setShowedOnScreen(boolean isShowedOnScreen) {
        this.isShowedOnScreen = isShowedOnScreen;
    }

    public boolean isShowedOnScreen() {
        return this.isShowedOnScreen;
    }

    /**
     * Defaults to OPENN_WEB (1); setActionType stores any int, not only the three action codes 1
     * to 3.
     */
    private int actionType = OPENN_WEB;

    public int getActionType() {
        return this.actionType;
    }

    public void setActionType(int type) {
        this.actionType = type;
    }


    /**
     * 下载回调事件
     */
    public static final int DOWNLOAD = -1;
    /**
     * The event codes 101 to 104 are separate from DOWNLOAD (-1), which is the only one
     * getDownloadStatus returns.
     */
    public static final int DOWNLOAD_SUCCESS = 101;
    public static final int DOWNLOAD_PAUSE = 102;
    public static final int INSTALL_SUCCESS = 103;
    public static final int DOWNLOAD_FAILED = 104;

    /**
     * 获取app的下载状态
     */
    public int getDownloadStatus() {
        // Always DOWNLOAD here rather than any of the 101 to 104 states.
        return DOWNLOAD;
    }

    /**
     * 恢复app下载
     */
    public void resumeAppDownload() {
    }

    /**
     * 暂停app下载
     */
    public void pauseAppDownload() {
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setAdLogoClick(View v) {
    }

    public String getSourcelogoUrl() {
        return sourcelogoUrl;
    }

    public void setSourcelogoUrl(String url) {
        this.sourcelogoUrl = url;
    }

    public void setSourceLogoClick(View v) {
    }

    public void setOnClick(View v) {
    }

    public boolean isAudoPlay() {
        return isAudoPlay;
    }

    public void setAudoPlay(boolean isAudoPlay) {
        this.isAudoPlay = isAudoPlay;
    }

    public boolean isNonWifiAutoPlay() {
        return isNonWifiAutoPlay;
    }

    public void setNonWifiAutoPlay(boolean isNonWifiAutoPlay) {
        this.isNonWifiAutoPlay = isNonWifiAutoPlay;
    }

    /**
     * Only logs whether a partner ad is set; the view and callback are not used or kept.
     */
    public void registerViewForInteraction(View view,
                                           InteractionListener callBack) {
        LogUtils.log(TAG, "registerViewForInteraction ->" + (getPartnerAd() == null));
    }

    public String getNative_icon_image() {
        return native_icon_image;
    }

    public void setNative_icon_image(String native_icon_image) {
        this.native_icon_image = native_icon_image;
    }

    private String brandName;

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    private LinearLayout refinedActButton;

    public void setRefinedActButton(LinearLayout refinedActButton) {
        this.refinedActButton = refinedActButton;
    }

    /**
     * The context is not used; this returns whatever setRefinedActButton last stored, or null if
     * it was never called.
     */
    public LinearLayout getRefinedActButton(Context context) {
        return refinedActButton;
    }
}

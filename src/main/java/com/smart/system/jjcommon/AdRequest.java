/*
 * An immutable bundle of one ad config, a group id, a position and a load callback, built through
 * the nested Builder; AdSourceLoader.loadByRequest takes it and answers through the callback's
 * onPreLoadResult.
 */
package com.smart.system.jjcommon;

import com.smart.system.jjcommon.config.AdConfigData;

/**
 * 功能描述：一次广告请求，预加载时整个交给广告源
 */
public class AdRequest {
    private final AdConfigData adConfigData;
    private final String adGroupId;
    private final AdPosition adPosition;
    private final JJAdManager.AdLoadCallback listener;

    /**
     * Copies the builder's fields once, so later setter calls on the same builder do not change a
     * request already built.
     */
    private AdRequest(Builder builder) {
        this.adConfigData = builder.adConfigData;
        this.adGroupId = builder.adGroupId;
        this.adPosition = builder.adPosition;
        this.listener = builder.listener;
    }

    public AdConfigData getAdConfigData() {
        return adConfigData;
    }

    public String getAdGroupId() {
        return adGroupId;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public JJAdManager.AdLoadCallback getListener() {
        return listener;
    }

    /**
     * Setters return the builder for chaining and the last call for a field wins; build checks
     * nothing, so a field never set stays null in the request.
     */
    public static class Builder {
        private AdConfigData adConfigData;
        private String adGroupId;
        private AdPosition adPosition;
        private JJAdManager.AdLoadCallback listener;

        public Builder setAdConfigData(AdConfigData adConfigData) {
            this.adConfigData = adConfigData;
            return this;
        }

        public Builder setAdGroupId(String adGroupId) {
            this.adGroupId = adGroupId;
            return this;
        }

        public Builder setAdPosition(AdPosition adPosition) {
            this.adPosition = adPosition;
            return this;
        }

        public Builder setListener(JJAdManager.AdLoadCallback listener) {
            this.listener = listener;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}

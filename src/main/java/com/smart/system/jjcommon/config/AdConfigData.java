/*
 * Holds one ad slot's settings; label, adId and partner are public fields read directly for
 * counter keys and log lines.
 */
package com.smart.system.jjcommon.config;

/**
 * 功能描述：一个广告位的配置，排序分数为 weight × decayRate^请求次数
 */
public class AdConfigData {
    public String label;
    public String adId;
    public String partner;
    private int priority;
    /**
     * Example of the score: weight 100, decayRate 0.5 and two earlier requests give 100 × 0.5 ×
     * 0.5 = 25.
     */
    private double weight;
    private double decayRate;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getDecayRate() {
        return decayRate;
    }

    public void setDecayRate(double decayRate) {
        this.decayRate = decayRate;
    }
}

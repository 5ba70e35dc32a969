package config;

import configs.AdConfig3;

public class AdPlatConfig extends AdConfig3 {
    public int bannerType;
    /**
     * Seconds a shown banner stays before it is refreshed or, for a collapsible banner of type 1,
     * hidden.
     */
    public double banRefreshTime = 30;
}

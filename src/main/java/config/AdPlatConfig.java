/*
 * A slot config that also carries a banner type and a refresh interval.
 */
package config;

import configs.AdsConfig;

public class AdPlatConfig extends AdsConfig {
    public int bannerType;
    /**
     * Seconds a shown banner stays before it is refreshed or, for a collapsible banner of type 1,
     * hidden.
     */
    public double banRefreshTime = 30;
}

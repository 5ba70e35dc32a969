/*
 * Adds nothing to AdsConfig; it carries the same interstitial slot fields.
 */
package config;

import configs.AdsConfig;

public class InterstitialConfig extends AdsConfig {
}

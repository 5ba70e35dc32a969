/*
 * Adds nothing to AdsConfig; it carries the same slot fields.
 */
package config;

import configs.AdsConfig;

public class AdConfigParams extends AdsConfig {
}

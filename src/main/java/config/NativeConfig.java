/*
 * Adds nothing to AdsConfig; it carries the same native slot fields.
 */
package config;

import configs.AdsConfig;

public class NativeConfig extends AdsConfig {
}

/*
 * Adds nothing to AdsConfig; it carries the same icon slot fields.
 */
package configs;

public class IconSlotConfig extends AdsConfig {
}

package config;

import configs.AdConfig3;

public class AdSlotConfig extends AdConfig3 {
}

package config;

import configs.AdConfig3;

public class InterstitialConfig extends AdConfig3 {
}

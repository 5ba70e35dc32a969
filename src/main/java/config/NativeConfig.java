package config;

import configs.AdConfig3;

public class NativeConfig extends AdConfig3 {
}

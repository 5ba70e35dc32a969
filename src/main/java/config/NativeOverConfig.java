package config;

import configs.AdConfig3;

public class NativeOverConfig extends AdConfig3 {
}

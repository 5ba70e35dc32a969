package config;

import configs.AdConfig3;

public class AdConfigParams extends AdConfig3 {
}

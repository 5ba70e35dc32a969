// Stand-in for the AdSurge ad SDK (com.adsurge.adn): load options (extras, bid payload, sound).
package com.adsurge.adn.ads;

import java.util.Map;

public class AdConfig {
    public enum SoundState { MUTED, UNMUTED }

    private final String payload;

    private AdConfig(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public static class Builder {
        private String payload;

        public Builder extra(Map<String, String> extra) {
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder mute(SoundState state) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig(payload);
        }
    }
}

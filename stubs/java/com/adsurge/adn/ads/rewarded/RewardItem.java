// Stand-in for the AdSurge ad SDK (com.adsurge.adn): the reward granted.
package com.adsurge.adn.ads.rewarded;

public class RewardItem {
}

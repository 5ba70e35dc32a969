// Stand-in for AppLovin MAX (com.applovin.mediation): ad view configuration (no options used here).
package com.applovin.mediation;

public class MaxAdViewConfiguration {
}

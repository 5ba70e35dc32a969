/*
 * Names the four pricing modes a slot's platform can use.
 */
package com.utils;

/**
 * How a platform of a slot gets its price: server-side bid, client-side bid, bid by the network's
 * own kit, or the waterfall.
 */
public enum AdsBidType {
    S2S,
    C2S,
    BKS,
    WTF
}

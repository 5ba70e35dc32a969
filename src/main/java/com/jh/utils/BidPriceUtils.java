/*
 * Two inverse conversions: getAdRealPrice scales a price down by the share, and getReceiveBidPrice
 * scales it back up.
 */
package com.jh.utils;

/**
 * Converts between a bidder's price and the price this app earns from it, by the platform's
 * revenue share in percent (0 means no share is set).
 */
public class BidPriceUtils {
    private static BidPriceUtils instance;

    public static synchronized BidPriceUtils getInstance() {
        if (instance == null) {
            instance = new BidPriceUtils();
        }
        return instance;
    }

    public double getAdRealPrice(double price, double sharePercent) {
        // With a share of 70, a price of 10 becomes 7. A share of 0 or below leaves the price
        // unchanged.
        return sharePercent > 0 ? price * sharePercent / 100 : price;
    }

    public double getReceiveBidPrice(double price, double sharePercent) {
        // With a share of 70, a price of 7 becomes 10, which undoes getAdRealPrice for the same
        // share.
        return sharePercent > 0 ? price * 100 / sharePercent : price;
    }
}

package com.jh.bean;

/**
 * The price of the platform behind a shown MAX banner, as MaxJhBannerView keeps it.
 */
public class MaxPriceBean {
}

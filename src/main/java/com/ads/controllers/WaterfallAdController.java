/*
 * Abstract AdsController subtype that adds only a callback interface alias for its show listener.
 */
package com.ads.controllers;

/**
 * A slot that only runs the waterfall (no bids).
 */
public abstract class WaterfallAdController extends AdsController {

    public interface WaterfallShowCallback extends ShowListener {
    }
}

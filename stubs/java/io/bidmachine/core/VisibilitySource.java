// Stand-in for the BidMachine SDK's visibility source of a shown ad (io.bidmachine.core.VisibilitySource).
package io.bidmachine.core;

public enum VisibilitySource {
    BidMachine
}

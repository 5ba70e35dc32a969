// Stand-in for the BidMachine SDK's MRAID bridge command (io.bidmachine.iab.bridge.JsCommand).
package io.bidmachine.iab.bridge;

public interface JsCommand {

    String build(Object... args);
}

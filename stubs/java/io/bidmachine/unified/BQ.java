// Stand-in for the BidMachine SDK's (obfuscated) unified fullscreen loading type io.bidmachine.unified.BQ.
package io.bidmachine.unified;

public class BQ {
}

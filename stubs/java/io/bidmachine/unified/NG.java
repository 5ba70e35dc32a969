// Stand-in for the BidMachine SDK's (obfuscated) unified ad load params io.bidmachine.unified.NG.
package io.bidmachine.unified;

public class NG {
}

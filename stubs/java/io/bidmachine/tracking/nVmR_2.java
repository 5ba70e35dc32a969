// Stand-in for the BidMachine SDK's (obfuscated) tracked network ad unit io.bidmachine.tracking.nVmR_2.
package io.bidmachine.tracking;

public class nVmR_2 {
}

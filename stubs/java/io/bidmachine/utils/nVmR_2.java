// Stand-in for the BidMachine SDK's (obfuscated) tracking data type io.bidmachine.utils.nVmR_2.
package io.bidmachine.utils;

public class nVmR_2 {
}

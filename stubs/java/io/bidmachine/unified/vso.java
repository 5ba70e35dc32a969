// Stand-in for the BidMachine SDK's (obfuscated) unified banner loading type io.bidmachine.unified.vso.
package io.bidmachine.unified;

public class vso {
}

// Stand-in for the BidMachine SDK's context provider handed to unified ads (io.bidmachine.ContextProvider).
package io.bidmachine;

public interface ContextProvider {
}

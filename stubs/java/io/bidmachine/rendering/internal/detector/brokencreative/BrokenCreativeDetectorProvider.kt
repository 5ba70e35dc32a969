// Stand-in for the BidMachine rendering engine's broken-creative detector provider (io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider).
package io.bidmachine.rendering.internal.detector.brokencreative

interface BrokenCreativeDetectorProvider

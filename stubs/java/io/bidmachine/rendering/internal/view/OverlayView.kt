// Stand-in for the BidMachine rendering engine's overlay view (io.bidmachine.rendering.internal.view.OverlayView).
package io.bidmachine.rendering.internal.view

interface OverlayView

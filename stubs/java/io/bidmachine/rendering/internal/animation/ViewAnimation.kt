// Stand-in for the BidMachine rendering engine's view animation (io.bidmachine.rendering.internal.animation.ViewAnimation).
package io.bidmachine.rendering.internal.animation

interface ViewAnimation

// Stand-in for the BidMachine rendering engine's event callback (io.bidmachine.rendering.internal.event.EventCallback).
package io.bidmachine.rendering.internal.event

interface EventCallback

// Stand-in for the BidMachine rendering engine's ad repository (io.bidmachine.rendering.AdRepository).
package io.bidmachine.rendering

interface AdRepository

// Stand-in for the BidMachine rendering engine's controller context (io.bidmachine.rendering.internal.controller.ControllerContext).
package io.bidmachine.rendering.internal.controller

interface ControllerContext

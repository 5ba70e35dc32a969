// Stand-in for the BidMachine rendering engine's viewability measurers (io.bidmachine.rendering.measurer): the
// measurer types, their composites and the vendor measurer factory.
package io.bidmachine.rendering.measurer

import android.content.Context

interface HtmlMeasurer

interface VideoMeasurer

class CompositeHtmlMeasurer(val measurers: List<HtmlMeasurer>) : HtmlMeasurer

class CompositeVideoMeasurer(val measurers: List<VideoMeasurer>) : VideoMeasurer

interface MeasurerFactory {
    fun createHtmlMeasurer(context: Context, vendor: String, verificationParams: String): HtmlMeasurer?
    fun createVideoMeasurer(context: Context, vendor: String, verificationParams: String): VideoMeasurer?
}

/*
 * Maps an element's AdElementType to the matching ad form. Every form receives the same
 * application context, repository, listener, event callback and broken-creative detector provider.
 * Only Mraid and Video forms also get a measurer, built from the element's MeasurerFactory and
 * ScreenMetrics list. Mraid forms also receive the element's script configs.
 */
package io.bidmachine.rendering.internal.adform

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.countdown.CountdownAdForm
import io.bidmachine.rendering.internal.adform.html.MraidAdForm
import io.bidmachine.rendering.internal.adform.image.ImageAdForm
import io.bidmachine.rendering.internal.adform.label.LabelAdForm
import io.bidmachine.rendering.internal.adform.progress.ProgressAdForm
import io.bidmachine.rendering.internal.adform.video.VideoAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.measurer.CompositeHtmlMeasurer
import io.bidmachine.rendering.measurer.CompositeVideoMeasurer
import io.bidmachine.rendering.measurer.HtmlMeasurer
import io.bidmachine.rendering.measurer.MeasurerFactory
import io.bidmachine.rendering.measurer.VideoMeasurer
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.model.AdElementType
import io.bidmachine.rendering.model.ScreenMetrics

class AdFormFactory(
    context: Context,
    private val repository: AdRepository,
) {

    /**
     * Stored instead of the given context, so a passed Activity is not held for the factory's
     * lifetime.
     */
    private val applicationContext: Context = context.applicationContext

    /**
     * The when is an expression with no else branch, so it must cover every AdElementType. A new
     * type needs a branch here or this stops compiling.
     */
    fun createAdForm(
        assetsHolder: Any,
        adElementParams: AdElementParams,
        adFormListener: AdformVideoListener,
        eventCallback: EventCallback,
        brokenCreativeDetectorProvider: BrokenCreativeDetectorProvider?,
    ): BaseAdForm =
        when (adElementParams.type) {
            // The HTML measurer may be null, in which case the form gets no measurement.
            AdElementType.Mraid -> MraidAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetectorProvider,
                createHtmlMeasurer(
                    adElementParams.measurerFactory,
                    adElementParams.screenMetrics,
                ),
                adElementParams.scriptConfigs,
            )

            // Receives a composite video measurer, or null when none could be built.
            AdElementType.Video -> {
                VideoAdForm(
                    applicationContext,
                    assetsHolder,
                    repository,
                    adElementParams,
                    adFormListener,
                    eventCallback,
                    brokenCreativeDetectorProvider,
                    createVideoMeasurer(
                        adElementParams.measurerFactory,
                        adElementParams.screenMetrics,
                    ),
                )
            }

            // Image, Label, Progress and Countdown forms get no measurer.
            AdElementType.Image -> ImageAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetectorProvider,
            )

            AdElementType.Label -> LabelAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetectorProvider,
            )

            AdElementType.Progress ->
                ProgressAdForm(
                    applicationContext,
                    assetsHolder,
                    repository,
                    adElementParams,
                    adFormListener,
                    eventCallback,
                    brokenCreativeDetectorProvider,
                )

            AdElementType.Countdown -> CountdownAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetectorProvider,
            )
        }

    /**
     * Returns null when there is no factory, no metrics, or no measurer was created. Each
     * ScreenMetrics entry gives at most one measurer, and entries that throw or return null are
     * skipped. Example: of three entries, if the second throws, the composite holds two measurers;
     * if all three fail, the result is null.
     */
    fun createHtmlMeasurer(
        factory: MeasurerFactory?,
        screenMetrics: List<ScreenMetrics>?,
    ): HtmlMeasurer? {
        // isNullOrEmpty also smart-casts screenMetrics to non-null for the mapping below.
        if (factory == null || screenMetrics.isNullOrEmpty()) return null
        val measurers = screenMetrics.mapNotNull {
            // Catches any Throwable, so one vendor's failure does not stop the other vendors'
            // measurers from being created.
            try {
                factory.createHtmlMeasurer(
                    applicationContext,
                    it.vendor,
                    it.verificationParams,
                )
            } catch (e: Throwable) {
                null
            }
        }
        // Wraps the survivors so the form talks to one measurer, whatever the number of vendors.
        return if (measurers.isNotEmpty()) CompositeHtmlMeasurer(measurers) else null
    }

    /**
     * Follows the same steps as createHtmlMeasurer, but asks for video measurers and wraps them in
     * CompositeVideoMeasurer.
     */
    fun createVideoMeasurer(
        factory: MeasurerFactory?,
        screenMetrics: List<ScreenMetrics>?,
    ): VideoMeasurer? {
        if (factory == null || screenMetrics.isNullOrEmpty()) return null
        val measurers = screenMetrics.mapNotNull {
            try {
                factory.createVideoMeasurer(
                    applicationContext,
                    it.vendor,
                    it.verificationParams,
                )
            } catch (e: Throwable) {
                null
            }
        }
        return if (measurers.isNotEmpty()) CompositeVideoMeasurer(measurers) else null
    }
}

package io.bidmachine.rendering.internal.event;

import io.bidmachine.rendering.model.AdEventData;
import io.bidmachine.rendering.model.EventType;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Interface for dispatching events of a given type together with their data.
 */
public interface EventDispatcher {

    /**
     * Dispatches an event with the specified type, data and optional arguments.
     *
     * @param eventType event type of the event
     * @param eventData data associated with the event
     * @param args      optional arguments for the event
     */
    void dispatch(EventType eventType, AdEventData eventData, Object... args);

    /**
     * Dispatches an event together with a callback function.
     *
     * @param eventData data associated with the event
     * @param eventType event type of the event
     * @param value     value associated with the event
     * @param events    list of events related to the dispatched event
     * @param callback  callback function for the event
     */
    void dispatchWithCallback(AdEventData eventData,
                              EventType eventType,
                              String value,
                              List events,
                              final Function1 callback);
}

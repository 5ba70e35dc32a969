package io.bidmachine.rendering.internal.event;

import java.util.List;

/**
 * Contract for event filtering logic.
 * Implementations evaluate a list of events against a filter condition.
 */
public interface EventFilter {

    /**
     * Evaluates the provided list of events against the filter condition.
     *
     * @param events the list of events to be evaluated
     * @return {@code true} if the events match the filter condition; {@code false} otherwise
     */
    boolean matches(List events);
}

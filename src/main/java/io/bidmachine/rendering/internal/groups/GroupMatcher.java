package io.bidmachine.rendering.internal.groups;

import java.util.List;

/**
 * Interface for matching groups of events.
 */
public interface GroupMatcher {

    /**
     * Selects a group by the provided name.
     *
     * @param grpName the name of the group
     */
    void selectGroup(String grpName);

    /**
     * Checks the provided events against the group.
     *
     * @param events the list of events
     * @return true if the events match, false otherwise
     */
    boolean matchesAny(List events);
}

/*
 * Contract for recording keyed values of several kinds (strings, integers, flags, min/max ranges
 * with a value, timings) and for managing recorded entries by key: unregistering, removing,
 * replacing, clearing and resetting. It also accepts a SystemComponent, a named IabCallback
 * provider and privacy sheet requests.
 */
package io.bidmachine.rendering.internal.event;

import io.bidmachine.iab.utils.IabCallback;
import io.bidmachine.rendering.model.EventType;
import io.bidmachine.rendering.model.PrivacySheetParams;
import io.bidmachine.util.SystemComponent;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * An interface for tracking and managing events.
 */
public interface EventTracker {

    void logPair(String key, String value);

    void logValue(String key, Integer value);

    void logMessagePair(String key, String value);

    void logMessage(String message);

    void logFlag(String key, boolean value);

    void logRange(String key, long min, long max, float value);

    void logTimed(String key, long value);

    void logName(String name);

    void logCount(String key, Integer count);

    void logNumber(String key, Integer number);

    void logInt(String key, Integer integer);


    /**
     * Takes the same kind of data as EventDispatcher.dispatchWithCallback (an EventType, a list of
     * events, a string value and a Function1 callback), here stored under a key and a name.
     */
    void logDetailed(String key,
                     EventType eventType,
                     String name,
                     List events,
                     String data,
                     Function1 callback);


    void unregister(String key);

    void removeEvent(String key);

    void clear();

    void reset();

    /**
     * The entry recorded under oldKey is moved to newKey.
     */
    void replaceEvent(String oldKey, String newKey);

    void attachComponent(SystemComponent component);

    void release();

    void flush();

    void attachProvider(String providerName, IabCallback providerCallback);

    void showPrivacySheet(PrivacySheetParams privacySheetParams);

}

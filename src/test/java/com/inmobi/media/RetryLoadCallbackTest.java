/*
 * Checks two small wrappers. RetryLoadCallback's invoke resets its RetryLoader's retry count to
 * zero, and logs a success line through the loader's logger when it has one. ListValidatorFunction
 * passes isValid to a wrapped function; it is equal to another wrapper of the same function and
 * unequal to one wrapping a different function.
 */
package com.inmobi.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.yandex.div.core.expression.variables.ListValidatorFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application stands in for the app's own, so the app's start-up code does not run in this
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryLoadCallbackTest {

    @Test
    public void retryCallbackResetsAndLogsAndListValidatorDelegates() {
        List<String> log = new ArrayList<>();
        // The logger receives the tag and the message separately, joined here as tag, colon,
        // message.
        RetryLoader loader = new RetryLoader("InMobiLoader", (tag, message) -> log.add(tag + ": " + message));
        loader.setRetries(3);
        new RetryLoadCallback(loader).invoke();
        assertEquals(0, loader.getRetries());
        assertEquals(Collections.singletonList("InMobiLoader: loadWithRetry success"), log);
        // With a null logger the reset still happens and nothing is logged.
        RetryLoader silent = new RetryLoader("silent", null);
        silent.setRetries(2);
        new RetryLoadCallback(silent).invoke();
        assertEquals(0, silent.getRetries());

        // A Kotlin Function1 written in Java that rejects null and empty lists.
        Function1<List<?>, Boolean> notEmpty = list -> list != null && !list.isEmpty();
        ListValidatorFunction validator = new ListValidatorFunction(notEmpty);
        assertTrue(validator.isValid(Collections.singletonList(1)));
        assertFalse(validator.isValid(null));
        assertEquals(validator, new ListValidatorFunction(notEmpty));
        assertEquals(validator.hashCode(), new ListValidatorFunction(notEmpty).hashCode());
        // A separately created lambda is a different function, so the wrappers differ.
        assertNotEquals(validator, new ListValidatorFunction(list -> true));
    }
}

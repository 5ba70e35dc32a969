// Stands in for Google Volley's toolbox.RequestFuture: a listener pair whose result a caller waits for.
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Not a Future here, so there is no untimed get(), setRequest or cancel, which Volley's
 * RequestFuture provides.
 */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener {

    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private VolleyError error;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public void onResponse(T response) {
        result = response;
        done.countDown();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        error = volleyError;
        done.countDown();
    }
}

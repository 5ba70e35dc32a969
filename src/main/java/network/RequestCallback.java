package network;

/**
 * Carries a typed result, or a failure code and message.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(String code, String errorMsg);
}

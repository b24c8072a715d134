/*
 * Result contract for NetworkCall, invoked on the main thread with either a body or the failing
 * call and its error.
 */
package network;

public interface RequestCallback<T> {
    void onSuccess(T body);

    void onFailure(NetworkCall<T> call, Throwable t);
}

/*
 * Runs a Callable on a new thread for each enqueue and posts its result or exception to the main
 * looper, where the callback runs unless cancel came first.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * 요청 하나: 작업 스레드에서 실행하고 결과는 메인 스레드로 전달한다
 */
public class NetworkCall<T> {
    private final Callable<T> request;
    /**
     * Volatile because cancel may run on any thread while the posted runnable reads it on the main
     * thread; it suppresses delivery only and does not stop the request.
     */
    private volatile boolean canceled = false;

    public NetworkCall(Callable<T> request) {
        this.request = request;
    }

    public void enqueue(final RequestCallback<T> callback) {
        // Created here so delivery always targets the main thread, whichever thread enqueues.
        // Enqueuing twice runs the request twice.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T body = request.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) callback.onFailure(NetworkCall.this, e);
                        }
                    });
                }
            }
        }).start();
    }

    public void cancel() {
        canceled = true;
    }
}

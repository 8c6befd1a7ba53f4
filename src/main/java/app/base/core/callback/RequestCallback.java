/*
 * Request callbacks: start, success with response text, and finish with a timeout flag and an
 * exception.
 */
package app.base.core.callback;

public interface RequestCallback {
    void onStart();

    void onFinish(boolean isTimeOut, Exception e);

    void onSuccess(String resultStr);


}

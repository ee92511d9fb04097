/*
 * Callback without arguments, signalled by calling its onFinish method.
 */
package net.norvanor.listener;

public interface OnClickFinishListener {
    public void onFinish();
}

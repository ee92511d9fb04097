/*
 * Callback for a button click, receiving whatever object the caller passes.
 */
package net.norvanor.listener;

/**
 * 按钮点击监听器
 */
public interface ButtonListener {
    public void Click(Object obj);
}

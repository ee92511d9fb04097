/*
 * Callback that hands back a single int id through dataBack.
 */
package net.norvanor.listener;

public interface MuneListener {
    void dataBack(int id);
}

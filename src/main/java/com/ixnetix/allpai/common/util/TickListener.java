package com.ixnetix.allpai.common.util;

/**
 * Receives TickHandler ticks; onTick is called only while isActive() returns true.
 */
public interface TickListener {

    void onTick(int msgType);

    boolean isActive();

}

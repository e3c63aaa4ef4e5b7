package com.telletra.navigator.listener;

/**
 * Implementers play their view animations when asked.
 */
public interface OnViewShown {

    /**
     * Called when animations for a view should be played
     */
    public void animate();

}

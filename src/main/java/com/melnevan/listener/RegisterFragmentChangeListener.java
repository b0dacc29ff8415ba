package com.melnevan.listener;

/**
 * Interface definition for callbacks to be invoked
 * when its activity moves to another fragment.
 */
public interface RegisterFragmentChangeListener {
    /**
     * Called with the position of the fragment to move to.
     */
    void onFragmentChangeListener(int toPosition);
}

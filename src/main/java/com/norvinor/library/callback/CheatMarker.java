package com.norvinor.library.callback;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface CheatMarker {

}

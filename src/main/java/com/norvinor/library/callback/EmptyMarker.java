/*
 * Declares no methods; implementing it only tags a class with this type.
 */
package com.norvinor.library.callback;

public interface EmptyMarker {

}

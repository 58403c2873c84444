package com.norvinor.library.callback;

/**
 * Marks the archive list dialog registered with OperateManager while it shows.
 */
public interface ArchiveListMarker {

}

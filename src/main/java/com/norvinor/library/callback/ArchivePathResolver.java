/*
 * Implemented by DownloadArchiveActivity; both methods take identical arguments, so a save and its
 * cover resolve together.
 */
package com.norvinor.library.callback;

/**
 * Maps a shared save's rom name, game path and id to the paths of its file and of its cover.
 */
public interface ArchivePathResolver {
    String resolveArchivePath(String romName, String marketPath, int archiveId);
    String resolveCoverPath(String romName, String marketPath, int archiveId);
}

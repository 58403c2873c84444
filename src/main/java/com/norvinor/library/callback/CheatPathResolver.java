package com.norvinor.library.callback;

/**
 * Maps a category, cheat name and index to a path and to a name.
 */
public interface CheatPathResolver {
    String resolveCheatPath(String category, String cheatName, int index);
    String resolveCheatName(String category, String cheatName, int index);
}

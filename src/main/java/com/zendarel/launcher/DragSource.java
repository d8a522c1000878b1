package com.zendarel.launcher;

/**
 * Where a drag starts: the workspace's pages and hotseat, or an open folder.
 */
public interface DragSource {
}

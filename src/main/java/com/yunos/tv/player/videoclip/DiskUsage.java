package com.yunos.tv.player.videoclip;

import java.io.File;
import java.io.IOException;

/**
 * The disk space usage management.
 */
interface DiskUsage {

    /**
     * Touch a cached file.
     *
     * @param file The file to touch.
     * @throws IOException
     */
    public void touch(File file) throws IOException;

}

package com.nostra13.imageloader.cache.disc.a;

import com.nostra13.imageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.imageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disc cache that uses two directories for caching files.
 */
public class b extends BaseDiskCache {

	/**
	 * @param cacheDir directory for file caching
	 * @param reserveCacheDir reserve directory for file caching
	 * @param fileNameGenerator {@linkplain FileNameGenerator Name generator} for cached files
	 */
	public b(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		// Hands both directories and the name generator unchanged to the parent class.
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}
}

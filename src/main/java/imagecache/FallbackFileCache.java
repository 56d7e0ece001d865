/*
 * Concrete FileCache that adds nothing and passes all three arguments, including the required
 * non-null name generator, to the base.
 */
package imagecache;

import util.Checks;

import java.io.File;

/**
 * Реализация {@link FileCache} без дополнительного поведения.
 */
public final class FallbackFileCache extends FileCache {
	public FallbackFileCache(File cacheDir, File fallbackDir, Checks fileNameGenerator) {
		super(cacheDir, fallbackDir, fileNameGenerator);
	}
}

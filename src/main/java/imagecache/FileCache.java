package imagecache;

import android.graphics.Bitmap;

import util.Checks;

import java.io.File;
import java.util.Objects;

/**
 * Реализует хранилище файлов для хранения кэша.
 */
public abstract class FileCache {
	public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

	public final File cacheDir;
	public final File fallbackDir;
	public final Checks fileNameGenerator; // Генератор названий для файлов
	public Bitmap.CompressFormat format = DEFAULT_FORMAT;

	/**
	 * Конструктор
	 * @param cacheDir    Основная директория кэша
	 * @param fallbackDir Запасная директория, используемая, если {@link #cacheDir}
	 *                    не существует и не может быть создана - может быть null
	 * @param fileNameGenerator Генератор названий для файлов - не должен быть null
	 */
	public FileCache(File cacheDir, File fallbackDir, Checks fileNameGenerator) {
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}
		this.cacheDir = cacheDir;
		this.fallbackDir = fallbackDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	/** Возвращает файл, соответствующий адресу */
	public final File fileFor(String key) {
		// key must not be null. The file name is the decimal hashCode of the key, for example "a"
		// gives "97" and a negative hash gives a leading "-". Keys with equal hash codes map to
		// the same file.
		Objects.requireNonNull(fileNameGenerator);
		// Имя файла - хеш-код ключа
		String fileName = String.valueOf(key.hashCode());

		// Пытаемся использовать основную папку
		File dir = cacheDir;
		// If cacheDir is missing and cannot be created, fallbackDir is used only when it exists or
		// can be created. Otherwise the file is still placed under cacheDir.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			// Если не получается, то пытаемся использовать аварийную папку
			if (fallbackDir != null && (fallbackDir.exists() || fallbackDir.mkdirs())) {
				dir = fallbackDir;
			}
		}

		return new File(dir, fileName);
	}
}

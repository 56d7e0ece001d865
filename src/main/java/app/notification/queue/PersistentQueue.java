package app.notification.queue;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import logging.AppLog;

import ru.dalvetix.SalonApp;

/**
 * A first-in, first-out queue of serializable items kept in a file, so pending work outlives the
 * process. take() waits until an item is there. The file is read on first use. A path that lies
 * in the app's own storage (its files or cache directory) is used as it is; any other path is
 * taken inside the app's files directory, e.g. "/queue/x" becomes files/queue/x.
 */
public final class PersistentQueue<T extends Serializable> implements Iterable<T> {
    public final String path;
    private File file;
    private LinkedList<T> items;

    public PersistentQueue(String path) {
        this.path = path;
    }

    public synchronized boolean add(T item) {
        load();
        items.addLast(item);
        save();
        notifyAll();
        return true;
    }

    public synchronized boolean remove(Object item) {
        load();
        boolean removed = items.remove(item);
        if (removed) {
            save();
        }
        return removed;
    }

    /** Removes and returns the oldest item, waiting while the queue is empty. */
    public synchronized T take() throws InterruptedException {
        load();
        while (items.isEmpty()) {
            wait();
        }
        T item = items.removeFirst();
        save();
        return item;
    }

    public synchronized boolean isEmpty() {
        load();
        return items.isEmpty();
    }

    public synchronized boolean contains(Object item) {
        load();
        return items.contains(item);
    }

    public synchronized int size() {
        load();
        return items.size();
    }

    public synchronized void clear() {
        load();
        items.clear();
        save();
    }

    /** Iterates over a copy, so the queue may be changed while iterating. */
    @Override
    public synchronized Iterator<T> iterator() {
        load();
        return new ArrayList<>(items).iterator();
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (items != null) {
            return;
        }
        file = resolve(SalonApp.instance, path);
        items = new LinkedList<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                items.addAll((ArrayList<T>) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // An unreadable file starts the queue empty; it is rewritten on the next change.
                AppLog.logger.report(e);
            }
        }
    }

    private void save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(items));
        } catch (IOException e) {
            AppLog.logger.report(e);
        }
    }

    static File resolve(Context context, String path) {
        File given = new File(path);
        String absolute = given.getAbsolutePath();
        File filesDir = context.getFilesDir();
        File cacheDir = context.getCacheDir();
        if (absolute.startsWith(filesDir.getAbsolutePath() + File.separator)
                || absolute.startsWith(cacheDir.getAbsolutePath() + File.separator)) {
            return given;
        }
        return new File(filesDir, path);
    }
}

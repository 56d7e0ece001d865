/*
 * Keeps a cache's key/value pairs as lines of a text file in the app's cache directory, named
 * fileName plus .txt. Each line holds the Gson JSON of the key, the separator character, then the
 * JSON of the value; keyClass and typeToken tell Gson how to read each side back. find scans for
 * one key, readEntries loads the recent pairs, and store rewrites the whole file.
 */
package app.cache;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import ru.dalvetix.api.json.GsonCustomFactory;

public abstract class DiskCacheStore<E extends ExpiringKey , M> {

    public Context context;

    public abstract Class<E> keyClass();
    public abstract TypeToken<M> typeToken();
    public abstract String fileName();

    public DiskCacheStore(Context ctx){
        this.context = ctx;
    }

    public File cacheFile(){
        return new File(context.getCacheDir(), fileName()+".txt");
    }

    /**
     * Returns the value from the first line whose decoded key equals the given key. It returns
     * null when the file is missing, no line matches, or a read or JSON error occurs; a JSON error
     * ends the whole scan.
     */
    public M find(E key){
        try (FileInputStream fis = new FileInputStream(cacheFile())) {
            BufferedReader r = new BufferedReader(new InputStreamReader(fis));
            String json;

            while((json = r.readLine())!=null){
                int q = json.indexOf("№");
                // q > 0 needs a non-empty key part, so lines without the separator, or starting
                // with it, are skipped.
                if(q>0){
                    String s1 = json.substring(0, q);
                    String s2 = json.substring(q+1);
                    E e1 = GsonCustomFactory.getGson().fromJson(s1, keyClass());
                    if(key.equals(e1)){
                        M e2 = GsonCustomFactory.getGson().fromJson(s2, typeToken().getType());
                        fis.close();
                        return e2;
                    }
                }
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<E, M> readEntries(){
        HashMap<E, M> result = new HashMap<>();
        try (FileInputStream fis = new FileInputStream(cacheFile())) {
            BufferedReader r = new BufferedReader(new InputStreamReader(fis));
            String json;

            // 30 days in milliseconds: 30*24*60*60 = 2,592,000 seconds, and times 1000L gives
            // 2,592,000,000, which fits only in a long.
            long oneMonth = 30 * 24 * 60 * 60 * 1000L;

            while((json = r.readLine())!=null){
                int q = json.indexOf("№");
                if(q>0){
                    String s1 = json.substring(0, q);
                    String s2 = json.substring(q+1);
                    E e1;
                    M e2;
                    try {
                        e1 = GsonCustomFactory.getGson().fromJson(s1, keyClass());
                        e2 = GsonCustomFactory.getGson().fromJson(s2, typeToken().getType());
                    } catch (JsonParseException ex) {
                        // Unlike find, a malformed line is skipped and reading goes on.
                        continue;
                    }
                    // добавляем ключ и содержимое в memory кэш, но только если ключ просрочен не более месяца назад
                    boolean expired = System.currentTimeMillis() > e1.expiresAt + oneMonth;
                    // Example: a key that expired 10 days ago is kept, and one that expired 31
                    // days ago is dropped. Kept entries may already be expired, and get evicts
                    // them later.
                    if(!expired){
                        result.put(e1, e2);
                    }
                }
            }
            fis.close();
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the file, adds or replaces this key, then truncates the file and writes back every
     * surviving entry, so pairs outside the 30-day window leave the file on each store. Line order
     * follows HashMap iteration.
     */
    public void store(E key, M content){
        HashMap<E, M> entries = readEntries();
        // Removing first makes the new key object, with its fresh expiresAt, take the old key's
        // place; put alone would keep the old key and only swap the value.
        entries.remove(key);
        entries.put(key, content);
        try (FileOutputStream fos = new FileOutputStream(cacheFile(), false)) {
            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(fos));
            StringBuilder str = new StringBuilder();

            for(E k : entries.keySet()){
                str.setLength(0);
                str.append(GsonCustomFactory.getGson().toJson(k));
                str.append("№");
                str.append(GsonCustomFactory.getGson().toJson(entries.get(k)));
                str.append('\n');
                w.write(str.toString());
            }
            w.flush();
            w.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Keeps a string-to-string map in a local libGDX file, written whole with Java object streams. The
 * constructor loads the map once. After that, reads come from memory and every put rewrites the
 * entire file, so the file holds the state of the last put that saved without error.
 */
package game;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class FileBackedMap {
    private File file;
    private HashMap<String, String> values;

    public FileBackedMap(String path) {
        file = Gdx.files.local(path).file();
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        // A freshly created file is empty, so readMap fails on it and returns null, and the
        // fallback below starts an empty map instead.
        values = readMap(file);
        if (values == null)
            values = new HashMap<>();
    }

    public String getOrPut(String key, String defaultValue) {
        if (values.containsKey(key)) {
            return values.get(key);
        } else {
            put(key, defaultValue);
            // When the key is missing, put stores the default in memory even if saving fails, so
            // this recursive call finds the key and returns on its second pass. A null default is
            // stored too, since HashMap accepts null values.
            return getOrPut(key, defaultValue);
        }
    }

    public void put(String key, String value) {
        values.put(key, value);
        saveMap(file, values);
    }

    private HashMap<String, String> readMap(File file) {
        ObjectInputStream inputStream = null;
        FileInputStream fileStream = null;
        HashMap<String, String> map = null;
        try {
            inputStream = new ObjectInputStream(fileStream = new FileInputStream(file));
            map = (HashMap) inputStream.readObject();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private boolean saveMap(File file, HashMap<String, String> map) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(map);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}

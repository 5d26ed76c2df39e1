// Stand-in for SnappyDB (its native code has no desktop build): only the members this app calls.
package com.snappydb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;

/**
 * Key-value store: each key is a file in the database folder holding the Java serialization of
 * its value.
 */
public class DB {

    private final File folder;

    DB(File folder) {
        this.folder = folder;
    }

    public boolean isOpen() {
        return folder.isDirectory();
    }

    public boolean exists(String key) throws SnappydbException {
        return file(key).isFile();
    }

    public void put(String key, Serializable value) throws SnappydbException {
        File target = file(key);
        // Encoded keys never start with "~", so the temporary name is free.
        File temp = new File(folder, "~" + target.getName());
        // Values are written with Java serialization, so every object they reach must implement
        // Serializable; SnappyDB itself writes values with Kryo, which has no such need.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
            out.writeObject(value);
        } catch (IOException e) {
            temp.delete();
            throw new SnappydbException("Can't write " + key, e);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new SnappydbException("Can't store " + key);
        }
    }

    public <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException {
        Object value = read(key);
        if (!className.isInstance(value)) {
            throw new SnappydbException(key + " does not hold a " + className.getName());
        }
        return className.cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Serializable> T[] getArray(String key, Class<T> className) throws SnappydbException {
        Object value = read(key);
        if (!(value instanceof Object[])) {
            throw new SnappydbException(key + " does not hold an array");
        }
        Object[] values = (Object[]) value;
        T[] result = (T[]) Array.newInstance(className, values.length);
        try {
            System.arraycopy(values, 0, result, 0, values.length);
        } catch (ArrayStoreException e) {
            throw new SnappydbException(key + " does not hold " + className.getName() + " items", e);
        }
        return result;
    }

    public void del(String key) throws SnappydbException {
        File file = file(key);
        if (!file.delete() && file.exists()) {
            throw new SnappydbException("Can't delete " + key);
        }
    }

    private Object read(String key) throws SnappydbException {
        File file = file(key);
        if (!file.isFile()) {
            throw new SnappydbException("No value for " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SnappydbException("Can't read " + key, e);
        }
    }

    private File file(String key) throws SnappydbException {
        try {
            return new File(folder, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("Bad key " + key, e);
        }
    }
}

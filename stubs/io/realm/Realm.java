package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Realm Java, whose native library does not load on a desktop JVM: a small object
 * store with just the members the SDK calls. The objects of each configuration are held in
 * memory and written to the configuration's file (Java serialization) on every transaction;
 * queries hand out copies, so an object read is never tied to the store.
 */
public class Realm implements Closeable {

    /** A unit of work run by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<File, Store> stores = new HashMap<>();

    private final Store store;
    /** The tables being changed while a transaction runs, else null. */
    private HashMap<String, ArrayList<RealmObject>> transaction;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    static synchronized File directory() {
        if (directory == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return directory;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first");
        }
        Store store = stores.get(defaultConfiguration.file);
        if (store == null || store.schemaVersion != defaultConfiguration.schemaVersion) {
            store = Store.open(defaultConfiguration);
            stores.put(defaultConfiguration.file, store);
        }
        return new Realm(store);
    }

    /** Instances hold nothing that needs releasing. */
    @Override
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the work on a copy of the tables and stores that copy when it ends without throwing. */
    public void executeTransaction(Transaction work) {
        synchronized (store) {
            transaction = new HashMap<>();
            store.tables.forEach((name, rows) -> transaction.put(name, new ArrayList<>(rows)));
            try {
                work.execute(this);
                store.commit(transaction);
            } finally {
                transaction = null;
            }
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        insertOrUpdate(object);
        return copy(object);
    }

    /** Objects read are copies already; this hands out another. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        objects.forEach(object -> copies.add(copy(object)));
        return copies;
    }

    public void insert(RealmObject object) {
        rows(object.getClass()).add(copy(object));
    }

    /** Replaces the object with the same primary key, or adds it. */
    public void insertOrUpdate(RealmObject object) {
        List<RealmObject> rows = rows(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = value(object, key);
            for (int i = 0; i < rows.size(); i++) {
                if (Objects.equals(value(rows.get(i), key), id)) {
                    rows.set(i, copy(object));
                    return;
                }
            }
        }
        rows.add(copy(object));
    }

    public void delete(Class<? extends RealmObject> clazz) {
        rows(clazz).clear();
    }

    /** The stored objects of a class: the transaction's, else the last stored ones. */
    List<RealmObject> rows(Class<?> clazz) {
        if (transaction != null) {
            return transaction.computeIfAbsent(clazz.getName(), name -> new ArrayList<>());
        }
        return store.tables.getOrDefault(clazz.getName(), new ArrayList<>());
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return value(object, c.getDeclaredField(fieldName));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field not found: " + fieldName);
    }

    private static Object value(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(object, bytes);
        return (T) read(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static void write(Object object, OutputStream out) {
        try (ObjectOutputStream stream = new ObjectOutputStream(out)) {
            stream.writeObject(object);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(InputStream in) {
        try (ObjectInputStream stream = new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException {
                return Class.forName(desc.getName(), false, Realm.class.getClassLoader());
            }
        }) {
            return stream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one configuration and the file that keeps them. */
    private static final class Store {
        final File file;
        final long schemaVersion;
        volatile Map<String, ArrayList<RealmObject>> tables = Collections.emptyMap();

        private Store(File file, long schemaVersion) {
            this.file = file;
            this.schemaVersion = schemaVersion;
        }

        /** Reads the file; a file of another schema (or classes) is deleted if the configuration says so. */
        @SuppressWarnings("unchecked")
        static Store open(RealmConfiguration configuration) {
            Store store = new Store(configuration.file, configuration.schemaVersion);
            if (configuration.file.exists()) {
                try (InputStream in = new FileInputStream(configuration.file)) {
                    Object[] saved = (Object[]) read(in);
                    if ((Long) saved[0] != configuration.schemaVersion) {
                        throw new IllegalStateException("Migration is required: schema version " + saved[0]);
                    }
                    store.tables = (Map<String, ArrayList<RealmObject>>) saved[1];
                } catch (IOException | RuntimeException e) {
                    if (!configuration.deleteRealmIfMigrationNeeded) {
                        throw new IllegalStateException("Cannot open " + configuration.file, e);
                    }
                    configuration.file.delete();
                }
            }
            return store;
        }

        void commit(HashMap<String, ArrayList<RealmObject>> changed) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                write(new Object[] {schemaVersion, changed}, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            tables = changed;
        }
    }
}

// Stand-in for the Realm library, whose native core cannot run on this JVM: an in-memory object store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    /** Guards the store; a write transaction holds it from begin to commit. */
    static final ReentrantLock LOCK = new ReentrantLock();
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final List<Realm> OPEN = new ArrayList<>();
    private static final ThreadLocal<Realm> CACHE = new ThreadLocal<>();
    private static final Executor WRITER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "realm-async");
            t.setDaemon(true);
            return t;
        }
    });
    private static int version;
    private static RealmConfiguration defaultConfiguration;

    /** Null off a looper thread: such an instance gets no change notifications. */
    private final Handler handler;
    final List<RealmResults<?>> watched = new ArrayList<>();
    private final Set<Class<?>> dirty = new HashSet<>();
    private int refs = 1;
    /** The store version this instance's results read at. */
    int seen;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
        handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        LOCK.lock();
        try {
            seen = version;
            OPEN.add(this);
        } finally {
            LOCK.unlock();
        }
    }

    /** Starts with an empty store, as a new process does. */
    public static void init(Context context) {
        // Clears every stored object and closes all open instances, unlike Realm's init, which
        // only sets up the library and leaves stored data in place.
        LOCK.lock();
        try {
            TABLES.clear();
            for (Realm realm : OPEN) {
                realm.refs = 0;
            }
            OPEN.clear();
            defaultConfiguration = null;
        } finally {
            LOCK.unlock();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // A null configuration is accepted here, unlike Realm, which throws
        // IllegalArgumentException.
        defaultConfiguration = configuration;
    }

    /** One counted instance per thread, as each close undoes one call. */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        Realm realm = CACHE.get();
        if (realm != null && realm.refs > 0) {
            realm.refs++;
            return realm;
        }
        realm = new Realm();
        CACHE.set(realm);
        return realm;
    }

    public void close() {
        LOCK.lock();
        try {
            if (refs > 0 && --refs == 0) {
                OPEN.remove(this);
                watched.clear();
            }
        } finally {
            LOCK.unlock();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (refs == 0) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        LOCK.lock();
        inTransaction = true;
        seen = version;
    }

    /** Makes the writes visible, then refreshes every open instance's results on its looper. */
    public void commitTransaction() {
        final Set<Class<?>> changed = new HashSet<>(dirty);
        dirty.clear();
        inTransaction = false;
        seen = ++version;
        for (final Realm realm : OPEN) {
            if (realm.handler != null) {
                realm.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        realm.refresh(changed);
                    }
                });
            }
        }
        LOCK.unlock();
    }

    private void refresh(Set<Class<?>> changed) {
        if (refs == 0) {
            return;
        }
        LOCK.lock();
        seen = version;
        LOCK.unlock();
        for (RealmResults<?> results : new ArrayList<>(watched)) {
            if (changed.contains(results.clazz)) {
                results.changed();
            }
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            // Writes already made stay in the tables and only the change marks are dropped, unlike
            // Realm, which cancels the transaction and undoes them.
            dirty.clear();
            inTransaction = false;
            LOCK.unlock();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction on a background thread with its own instance. */
    public void executeTransactionAsync(final Transaction transaction) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm();
                try {
                    realm.executeTransaction(transaction);
                } finally {
                    realm.close();
                }
            }
        });
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object = newInstance(clazz);
        write(clazz).add(object);
        return object;
    }

    /** Copies the object in; a stored object with the same primary key takes its values. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        Field key = null;
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                key = f;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        List<Object> table = write(clazz);
        E row = null;
        for (Object stored : table) {
            if (value(key, stored).equals(value(key, object))) {
                row = (E) stored;
            }
        }
        if (row == null) {
            row = newInstance(clazz);
            table.add(row);
        }
        try {
            for (Field f : fields(clazz)) {
                // Field values are copied as they are, so referenced objects and lists are shared
                // with the argument, unlike Realm, which copies them into the store too.
                f.set(row, f.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /** The table to change in the open transaction. */
    List<Object> write(Class<?> clazz) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        dirty.add(clazz);
        return table(clazz);
    }

    /** Call with LOCK held. */
    static List<Object> table(Class<?> clazz) {
        List<Object> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field f = clazz.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }

    static Object value(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }
}

// Stand-in for io.realm written for this project: replaces Realm's Realm class. Every instance
// opened on a configuration shares one in-memory store (see RealmStore), which is written to the
// realm file as JSON when the outermost transaction ends.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Remembers the application context and forgets open stores, so files are read afresh. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        RealmStore.forgetAll();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration() first");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Context context;
        synchronized (Realm.class) {
            context = sContext;
        }
        if (context == null) {
            throw new IllegalStateException("Call Realm.init(Context) before opening a Realm");
        }
        return new Realm(RealmStore.open(context, configuration));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type, null);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copyToRealmOrUpdate(object);
    }

    public void executeTransaction(Transaction transaction) {
        store.transaction(this, transaction);
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs the transaction at once on the calling thread, then posts the callback to the main
     * looper. Without an OnError, a failure is rethrown from the main looper.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Throwable error = null;
        try {
            executeTransaction(transaction);
        } catch (Throwable t) {
            error = t;
        }
        final Throwable failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    throw new RuntimeException("Async transaction failed", failure);
                }
            }
        });
    }

    /** Nothing to release: the store stays shared by the other instances. */
    public void close() {
    }
}

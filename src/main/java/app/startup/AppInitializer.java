/*
 * Builds app-wide components once, in dependency order, from a metadata Bundle. discoverComponents
 * looks for keys whose value equals a marker string read from resources. It loads each such key as
 * a class, keeps those that implement Component, and then passes each one to initializeComponent.
 * initializeComponent creates a component, first initializes its declared dependencies
 * recursively, calls create with the application context and caches the result in initialized.
 * Later requests for the same class therefore get the cached object. A visiting set shared across
 * one discovery run holds the classes still being built, which is how cycles are caught.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.quantum.util.ErrorLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    /**
     * Guards creation of the single shared instance in getInstance.
     */
    public static final Object LOCK = new Object();
    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully built object.
     */
    public static volatile AppInitializer instance;
    public final Context appContext;
    public final HashSet discovered;
    public final HashMap initialized;

    public AppInitializer(Context context) {
        // The application context is kept instead of the caller's, so an Activity passed in is not
        // held for the life of the singleton.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance. The context matters only on the first call; later calls
     * ignore it.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverComponents(Bundle metadata) {
        // The marker value a metadata entry must carry for its key to be treated as a component
        // class.
        String startupValue = this.appContext.getString(2131558427);
        if (metadata != null) {
            try {
                HashSet visiting = new HashSet();
                // Metadata keys whose value is the startup marker name component classes.
                for (String key : metadata.keySet()) {
                    if (startupValue.equals(metadata.getString(key, null))) {
                        // A key that names no loadable class raises ClassNotFoundException, which
                        // aborts the whole scan as an InitializationException.
                        Class cls = Class.forName(key);
                        if (Component.class.isAssignableFrom(cls)) {
                            this.discovered.add(cls);
                        }
                    }
                }
                // Initialization starts only after every key is scanned. A class that was already
                // built as another's dependency is served from the cache, so the set's order never
                // creates a component twice.
                Iterator it = this.discovered.iterator();
                while (it.hasNext()) {
                    initializeComponent((Class) it.next(), visiting);
                }
            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    public final Object initializeComponent(Class cls, HashSet visiting) {
        boolean isTracingEnabled = ErrorLogger.isTracingEnabled();
        Object returnValue;
        try {
            if (isTracingEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class met again while still in visiting is on its own dependency path. For
            // example, if A depends on B and B on A, initializing A adds A and recurses into B, B
            // recurses into A, and A is found in visiting.
            if (visiting.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!this.initialized.containsKey(cls)) {
                visiting.add(cls);
                try {
                    Component component = (Component) cls.getDeclaredConstructor().newInstance();
                    List dependencies = component.getDependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!this.initialized.containsKey(dependency)) {
                                initializeComponent(dependency, visiting);
                            }
                        }
                    }
                    // Dependencies are created before create runs, so their results are already in
                    // initialized. The class leaves visiting only on success; on failure it stays,
                    // but the exception propagates anyway.
                    returnValue = component.create(this.appContext);
                    visiting.remove(cls);
                    this.initialized.put(cls, returnValue);
                } catch (Throwable th) {
                    // A cycle found in a nested call also lands here and is wrapped; a cycle found
                    // at the top-level call is thrown unwrapped.
                    throw new InitializationException(th);
                }
            } else {
                returnValue = this.initialized.get(cls);
            }
        } catch (Throwable th) {
            Trace.endSection();
            throw th;
        }
        Trace.endSection();
        return returnValue;
    }
}

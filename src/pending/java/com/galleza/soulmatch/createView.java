/*
 * Turns any object into a createSpinner lifecycle observer by a direct cast, a full-callback
 * adapter, generated adapter classes or a reflective observer. For objects that implement neither
 * interface, getKind decides per class whether generated adapters exist. It caches that kind in
 * kindCache, and computeKind fills adapterConstructors, recursing into the superclass and the
 * interfaces. Both maps are static HashMaps shared by all callers, and nothing in this class
 * synchronizes access to them.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.CompositeGeneratedAdaptersObserver;
import androidx.lifecycle.FullLifecycleObserverAdapter;
import androidx.lifecycle.ReflectiveGenericLifecycleObserver;
import androidx.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class createView {

    static createSpinner createObserver(Object object) {
        boolean isCallback = object instanceof createSpinner;
        boolean isFullCallback = object instanceof createImageView;
        // An object that implements both interfaces gets one adapter that receives it in both
        // roles.
        if (isCallback && isFullCallback) {
            return new FullLifecycleObserverAdapter((createImageView) object, (createSpinner) object);
        }
        if (isFullCallback) {
            return new FullLifecycleObserverAdapter((createImageView) object, null);
        }
        if (isCallback) {
            return (createSpinner) object;
        }

        final Class<?> klass = object.getClass();
        int type = getKind(klass);
        // computeKind returns GENERATED_CALLBACK only after storing a constructor list for klass,
        // so this lookup finds a list.
        if (type == GENERATED_CALLBACK) {
            List<Constructor<? extends createEditText>> constructors =
                    adapterConstructors.get(klass);
            // A single constructor is wrapped alone; several, gathered from the superclass and
            // interfaces, are each instantiated and combined.
            if (constructors.size() == 1) {
                createEditText adapter = instantiateAdapter(constructors.get(0), object);
                return new SingleGeneratedAdapterObserver(adapter);
            }
            createEditText[] adapters = new createEditText[constructors.size()];
            for (int i = 0; i < constructors.size(); i++) {
                adapters[i] = instantiateAdapter(constructors.get(i), object);
            }
            return new CompositeGeneratedAdaptersObserver(adapters);
        }
        return new ReflectiveGenericLifecycleObserver(object);
    }

    /**
     * Each adapter constructor takes the observed object as its only argument, and any reflection
     * failure is rethrown as an unchecked RuntimeException.
     */
    private static createEditText instantiateAdapter(Constructor<? extends createEditText> constructor, Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A missing adapter class returns null so the caller can fall back, but an adapter class
     * without a constructor taking klass throws.
     */
    private static Constructor<? extends createEditText> getAdapterConstructor(Class<?> klass) {
        try {
            Package aPackage = klass.getPackage();
            String name = klass.getCanonicalName();
            final String aPackageName = aPackage != null ? aPackage.getName() : "";
            // The + 1 skips the dot after the package name, and the package is added back
            // afterwards, so only the nested part of the name gets underscores.
            String adapterName = adapterClassName(!aPackageName.isEmpty() ? name.substring(
                    aPackageName.length() + 1) : name);
            if (!aPackageName.isEmpty()) {
                adapterName = aPackageName + "." + adapterName;
            }
            @SuppressWarnings("unchecked") final Class<? extends createEditText> aClass =
                    (Class<? extends createEditText>) Class.forName(adapterName);
            Constructor<? extends createEditText> constructor = aClass.getDeclaredConstructor(klass);
            // Making the constructor accessible lets a non-public adapter still be instantiated.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Memoizes computeKind per class, so each class is computed once and later calls read the
     * cache.
     */
    private static int getKind(Class<?> klass) {
        Integer type = kindCache.get(klass);
        if (type != null) {
            return type;
        }
        int value = computeKind(klass);
        kindCache.put(klass, value);
        return value;
    }

    private static int computeKind(Class<?> klass) {
        // Classes without a canonical name, such as anonymous and local classes, always take the
        // reflective path.
        if (klass.getCanonicalName() == null) {
            return REFLECTIVE_CALLBACK;
        }

        // A generated adapter for the class itself comes first and is stored as a one-element
        // list.
        Constructor<? extends createEditText> constructor = getAdapterConstructor(klass);
        if (constructor != null) {
            adapterConstructors.put(klass, Collections.<Constructor<? extends createEditText>>singletonList(constructor));
            return GENERATED_CALLBACK;
        }

        // When checkOnClickListener.handleMessage reports lifecycle methods for klass, the
        // reflective path wins over any inherited adapters.
        if (checkOnClickListener.handleMessage.hasLifecycleMethods(klass)) {
            return REFLECTIVE_CALLBACK;
        }

        List<Constructor<? extends createEditText>> adapterConstructors = null;
        Class<?> superclass = klass.getSuperclass();
        // Superclass adapters are gathered first and interface adapters are appended after them;
        // any reflective ancestor makes the whole class reflective.
        if (isLifecycleClass(superclass)) {
            if (getKind(superclass) == REFLECTIVE_CALLBACK) {
                return REFLECTIVE_CALLBACK;
            }
            // The superclass's kind is generated at this point, so its list exists; copying it
            // keeps that cached list unchanged when interface adapters are added.
            adapterConstructors = new ArrayList<>(createView.adapterConstructors.get(superclass));
        }

        for (Class<?> intrface : klass.getInterfaces()) {
            if (!isLifecycleClass(intrface)) {
                continue;
            }
            if (getKind(intrface) == REFLECTIVE_CALLBACK) {
                return REFLECTIVE_CALLBACK;
            }
            if (adapterConstructors == null) {
                adapterConstructors = new ArrayList<>();
            }
            adapterConstructors.addAll(createView.adapterConstructors.get(intrface));
        }
        // A null list means no superclass or interface is a createTextView type, so the class
        // falls back to reflection.
        if (adapterConstructors != null) {
            createView.adapterConstructors.put(klass, adapterConstructors);
            return GENERATED_CALLBACK;
        }
        return REFLECTIVE_CALLBACK;
    }

    /**
     * The null check covers getSuperclass returning null for Object and for interfaces.
     */
    private static boolean isLifecycleClass(Class<?> klass) {
        return klass != null && createTextView.class.isAssignableFrom(klass);
    }

    private static final int REFLECTIVE_CALLBACK = 1;
    private static final int GENERATED_CALLBACK = 2;
    /**
     * Filled lazily through getKind, and entries are never removed.
     */
    private static Map<Class<?>, Integer> kindCache = new HashMap<>();
    private static Map<Class<?>, List<Constructor<? extends createEditText>>>
            adapterConstructors = new HashMap<>();

    /**
     * Dots become underscores, so Outer.Inner gives Outer_Inner_LifecycleAdapter.
     */
    public static String adapterClassName(String fullClassName) {
        return fullClassName.replace(".", "_") + "_LifecycleAdapter";
    }
}

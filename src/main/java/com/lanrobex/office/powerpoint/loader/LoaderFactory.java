package com.lanrobex.office.powerpoint.loader;

import com.lanrobex.office.powerpoint.ids.FileTypeDetector;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The factory that managed all available <code>Loader</code>s.
 */
public final class LoaderFactory {
    /**
     * Static initializers run in text order, so the instance is built before the map, and the map
     * exists before Loader registers into it.
     */
    private static LoaderFactory instance = new LoaderFactory();
    private static final Map loaders;

    static {
        loaders = new ConcurrentHashMap();
    }

    static {
        try {
            // Loads Loader, whose static block registers the built-in loaders.
            Class.forName(Loader.class.getName());
        } catch (ClassNotFoundException ex) {
        }
    }

    private LoaderFactory() {
    }

    public static LoaderFactory getInstance() {
        return instance;
    }

    /**
     * Creates a <code>Loader</code> instance from given <code>File</code>.
     * @return the <code>Loader</code> that registered for given file type.
     */
    public static Loader createLoader(File file) {
    	// Returns null when the type is unknown, when no loader is registered for it, or when
    	// construction throws; the failure message is built but never logged.
    	String type = FileTypeDetector.detectType(file);
    	if (type != null) {
	    	// Registration lower-cases keys too, so matching is case-insensitive on both sides.
	    	type = type.toLowerCase();
	    	Class clazz = (Class) loaders.get(type);
	    	if (clazz != null) {
	    		try {
	    			// Registered classes need a public constructor taking exactly a File.
	    			Constructor constructor = clazz.getConstructor(File.class);
	    			return (Loader) constructor.newInstance(file);
	    		} catch (Exception e) {
	    			String log = "Can not initialize class " + clazz.toString();
	    		}
	    	}
    	}

    	return null;
    }

    /**
     * Registers a new <code>Loader</code> with the associated file type.
     * @param type
     * 		string representing a file type, stored in lower case
     * @param clazz
     * 		the loader class, which needs a constructor taking a <code>File</code>
     */
    public static void registerLoader(String type, Class clazz) {
        // A null type throws NullPointerException; registering a type again replaces the earlier
        // class.
        loaders.put(type.toLowerCase(), clazz);
    }
}

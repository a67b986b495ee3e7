package evrario;

import android.content.Context;

import java.util.HashMap;

/**
 * Looks up strings among the app's string resources named resourcePrefix + key. If none is found,
 * it falls back to the subclass's strings map.
 */
public abstract class LocalizedStrings {

    private static LocalizedStrings instance;

    private static StringsFactory factory;

    protected HashMap<String, String> strings = new HashMap<String, String>();

    protected String resourcePrefix;

    private HashMap<String, String> getStrings() {
        return this.strings;
    }

    /**
     * Setting a factory drops the cached instance, so the next getInstance builds one from the new
     * factory.
     */
    public static synchronized void setFactory(StringsFactory factory) {
        LocalizedStrings.instance = null;
        LocalizedStrings.factory = factory;
    }

    /**
     * Throws IllegalStateException until setFactory has been called.
     */
    public static synchronized LocalizedStrings getInstance() {
        if (factory == null)
            throw new IllegalStateException("need to call LocalizedStrings.setFactory()!");
        if (instance == null)
            instance = factory.create();
        return instance;
    }

    /**
     * Retrieves a string value for the given key. First try to look up the string as an Android string resource, if
     * nothing can be found, the default strings will be used.
     * 
     * @param context the context
     * @param key the name of the string
     * 
     * @return the value, or "" (empty string) if there are no default strings
     */
    public static String getString(Context context, String key) {
        String value;

        try {
            String resId = LocalizedStrings.getInstance().resourcePrefix + key;
            int resourceId = context.getResources().getIdentifier(resId, "string", context.getPackageName());

            // there is no such resource in the app
            if (resourceId == 0) {
                value = lookup(key);
            } else {
                value = context.getString(resourceId);
            }

        } catch (Exception e) {
            value = lookup(key);
        }

        return value;

    }

    private static String lookup(String key) {
        // A key absent from the map yields null, not "".
        return getInstance().getStrings() != null ? getInstance().getStrings().get(key) : "";
    }
}

/*
 * Resolves resource ids by name and type in the context's own package through
 * Resources.getIdentifier. It then fetches strings, colours and drawables with those ids, and the
 * colour and drawable lookups apply the context's theme.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's package, so the SDK code needs no R class.
 */
public class ResourcesUtils {

    private static int id(String name, String type, Context ctx) {
        // getIdentifier returns 0 for an unknown name. The id methods pass that 0 back, while
        // getString, getColor and getDrawable hand it to Resources, which throws
        // NotFoundException.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutID(String name, Context ctx) {
        return id(name, "layout", ctx);
    }

    public static int getID(String name, Context ctx) {
        return id(name, "id", ctx);
    }

    public static String getString(String name, Context ctx) {
        return ctx.getResources().getString(getStringID(name, ctx));
    }

    public static int getStringID(String name, Context ctx) {
        return id(name, "string", ctx);
    }

    /**
     * The colour value, not its id.
     */
    public static int getColor(String name, Context ctx) {
        return ctx.getResources().getColor(id(name, "color", ctx), ctx.getTheme());
    }

    public static Drawable getDrawable(String name, Context ctx) {
        return ctx.getResources().getDrawable(getDrawableID(name, ctx), ctx.getTheme());
    }

    public static int getDrawableID(String name, Context ctx) {
        return id(name, "drawable", ctx);
    }

    public static int getStyleID(String name, Context ctx) {
        return id(name, "style", ctx);
    }
}

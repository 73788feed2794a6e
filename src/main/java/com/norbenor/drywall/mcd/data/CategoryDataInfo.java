/*
 * Holds one category tile's data as an immutable value: a display name, a package, a component, an
 * icon and an int action code. All are fixed at construction and read back through getters.
 */
package com.norbenor.drywall.mcd.data;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public class CategoryDataInfo {

    private final String name;
    private final String categoryPackage;
    private final ComponentName component;
    private final Drawable icon;
    private final int action;

    /**
     * The package arrives as packageName and is kept as the category package.
     */
    public CategoryDataInfo(String name, String packageName, ComponentName component, Drawable icon,
                            boolean external, int action) {
        this.name = name;
        this.categoryPackage = packageName;
        this.component = component;
        this.icon = icon;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getCategoryPackage() {
        return categoryPackage;
    }

    public ComponentName getComponent() {
        return component;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getAction() {
        return action;
    }
}

package com.brasatix.mstar.objects;

/**
 * One section entry of the navigation drawer.
 */
public class DrawerItem {

    private final String itemName;

    public DrawerItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }
}

/*
 * Keeps one lazily created shared instance whose public article list any caller may read or
 * replace; the list starts null until assigned.
 */
package com.brasatix.mstar.helper;

import com.brasatix.mstar.objects.RssItem;

import java.util.ArrayList;

public class ArticleArrayContainer {

    public ArrayList<RssItem> mArticlesArray;
    private static ArticleArrayContainer instance = null;

    public static ArticleArrayContainer getInstance() {

        if(instance == null) {
            instance = new ArticleArrayContainer();
        }
        return instance;
    }
}

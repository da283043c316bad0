/*
 * Mutable state shared by the page listeners: the current page, the finished pages and the media
 * items.
 */
package app.dalnerio;

import java.util.ArrayList;
import java.util.LinkedList;

import app.reader2.Page;

public final class ParseState {

    public Page currentPage;
    public ArrayList pages;
    public LinkedList items;

}

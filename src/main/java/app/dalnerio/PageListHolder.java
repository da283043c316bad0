/*
 * Mutable holder for a raw list of pages, with no behavior.
 */
package app.dalnerio;

import java.util.ArrayList;

public final class PageListHolder {

    public ArrayList pages;

}

/*
 * Shared listener state: finished articles plus the current article and page.
 */
package app.xml;

import app.reader2.Article;
import app.reader2.Page;

import java.util.ArrayList;

public final class ParseState {
    public ArrayList articles;
    public Article articleInfo;
    public Page publicationInfo;
}

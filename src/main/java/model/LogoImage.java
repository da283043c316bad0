package model;

import app.reader2.Article2;

/** An article image that is a source's logo linking out; image holds its address, link and size. This version's parsers create none. */
public class LogoImage extends Article2 {
    public ExternalImage image;
}

package app.publication2;

import types.Typed;

/**
 * The kind of a catalog publication. Each constant carries the lowercase string the catalog API
 * uses, which getType returns.
 */
public enum PublicationType implements Typed {

    NEWSPAPER("newspaper"),
    MAGAZINE("magazine"),
    BOOK("book");

    private final String type;

    PublicationType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }
}

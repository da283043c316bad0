package translation;

import java.util.Arrays;

/**
 * The languages an article or a flow can be shown in, and the outcome of a translation request.
 */
public final class Translator {

    private Translator() {
    }

    /** A language by its ISO code, with the name shown to the user and any other codes it answers to. */
    public static final class Language {
        public final String iso;
        public final String name;
        public final String[] aliases;

        public Language(String iso, String name, String[] aliases) {
            this.iso = iso;
            this.name = name;
            this.aliases = aliases != null ? aliases : new String[0];
        }

        /** True when code is this language's ISO code or one of its aliases. */
        public boolean matches(String code) {
            return iso.equalsIgnoreCase(code) || Arrays.asList(aliases).contains(code);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Language && iso.equals(((Language) other).iso);
        }

        @Override
        public int hashCode() {
            return iso.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A translation to show: the ISO code of the language the content is now in. */
    public static final class Result {
        public final String language;

        public Result(String language) {
            this.language = language;
        }
    }
}

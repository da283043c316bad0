package app.book.repository;

import java.util.Date;

import kotlin.coroutines.Continuation;

/**
 * A Kotlin suspend function seen from Java. The String result arrives through the continuation,
 * and the return value may be the suspension marker instead.
 */
public interface TokenService {
     Object createToken(final String first, final String second, final String third, final Date date, final String fourth, final String fifth, final Continuation<? super String> continuation);
}

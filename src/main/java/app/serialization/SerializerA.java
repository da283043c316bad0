/*
 * Subclass of n_2 with one shared instance exposed as INSTANCE.
 */
package app.serialization;

import e00.n_2;

public final class SerializerA extends n_2 {

    public static final SerializerA INSTANCE = new SerializerA();

}

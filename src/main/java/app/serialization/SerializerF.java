/*
 * Subclass of n_2 whose single shared instance is INSTANCE.
 */
package app.serialization;

import e00.n_2;

public final class SerializerF extends n_2 {

    public static final SerializerF INSTANCE = new SerializerF();

}

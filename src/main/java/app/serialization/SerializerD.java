/*
 * Subclass of n_2 whose single shared instance is INSTANCE.
 */
package app.serialization;

import e00.n_2;

public final class SerializerD extends n_2 {

    public static final SerializerD INSTANCE = new SerializerD();

}

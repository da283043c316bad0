/*
 * Callbacks that report adget events by name, one of them with a long value as well.
 */
package analytics3;

public interface PublicationActionsListener {
    void onAdgetEvent(String str);
    void onAdgetTimed(long j, String str);
}

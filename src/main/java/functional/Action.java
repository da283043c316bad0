package functional;

public interface Action {

    /**
     * Takes no input and returns nothing. It exists only for side effects.
     */
    void run();
}

package app.flow;

/**
 * An outside audio provider registered in ProviderRegistry under "radio"; the radio screens only
 * check whether one is registered (none is, so they use their own player).
 */
public interface RadioProvider {
}

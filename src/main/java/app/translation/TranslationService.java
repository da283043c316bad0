package app.translation;

/** A service of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public class TranslationService {
}

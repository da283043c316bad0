package app.oauth;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sets of URL schemes and response parameter names.
 */
public final class UrlSafetyLists {

  /**
   * A {@link Set} of URL schemes that are considered dangerous.
   */
  public static final Set<String> DANGEROUS_URL_SCHEMES =
          Collections.unmodifiableSet(new HashSet<>(Arrays.asList("data", "javascript", "vbscript")));

  /**
   * A {@link Set} of parameter names in the response URI.
   */
  public static final Set<String> ALLOWED_RESPONSE_PARAMS =
          Collections.unmodifiableSet(new HashSet<>(Arrays.asList("code", "state", "response")));
}

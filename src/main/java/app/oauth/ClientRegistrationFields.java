/*
 * Holds the client metadata names accepted for registration in a read-only set built once at class
 * load. It also re-exports the dangerous-scheme set from UrlSafetyLists under a deprecated name.
 */
package app.oauth;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Client metadata field names used in dynamic client registration.
 */
public final class ClientRegistrationFields {

  @Deprecated
  public static final Set<String> DEPRECATED_URL_SCHEMES = UrlSafetyLists.DANGEROUS_URL_SCHEMES;

  /**
   * The set of supported Client Fields in order to register Client.
   */
  public static final Set<String> CLIENT_REGISTRATION_FIELDS;

  static {
    // Forty distinct names go into a plain HashSet. Lookups are exact and case-sensitive, and
    // iteration order has nothing to do with the order of the add calls.
    final Set<String> baseFields = new HashSet<>();
    baseFields.add("redirect_uris");
    baseFields.add("scope");
    baseFields.add("response_types");
    baseFields.add("grant_types");
    baseFields.add("contacts");
    baseFields.add("client_name");
    baseFields.add("logo_uri");
    baseFields.add("client_uri");
    baseFields.add("policy_uri");
    baseFields.add("tos_uri");
    baseFields.add("token_endpoint_auth_method");
    baseFields.add("token_endpoint_auth_signing_alg");
    baseFields.add("jwks_uri");
    baseFields.add("jwks");
    baseFields.add("request_uris");
    baseFields.add("request_object_signing_alg");
    baseFields.add("request_object_encryption_alg");
    baseFields.add("request_object_encryption_enc");
    baseFields.add("require_pushed_authorization_requests");
    baseFields.add("software_id");
    baseFields.add("software_version");
    baseFields.add("software_statement");
    baseFields.add("tls_client_certificate_bound_access_tokens");
    baseFields.add("tls_client_auth_subject_dn");
    baseFields.add("tls_client_auth_san_dns");
    baseFields.add("tls_client_auth_san_uri");
    baseFields.add("tls_client_auth_san_ip");
    baseFields.add("tls_client_auth_san_email");
    baseFields.add("dpop_bound_access_tokens");
    baseFields.add("authorization_signed_response_alg");
    baseFields.add("authorization_encrypted_response_alg");
    baseFields.add("authorization_encrypted_response_enc");
    baseFields.add("authorization_details_types");
    baseFields.add("backchannel_token_delivery_mode");
    baseFields.add("backchannel_client_notification_endpoint");
    baseFields.add("backchannel_authentication_request_signing_alg");
    baseFields.add("backchannel_user_code_parameter");
    baseFields.add("organization_name");
    baseFields.add("signed_jwks_uri");
    baseFields.add("client_registration_types");

    // The unmodifiable view throws UnsupportedOperationException on add or remove. baseFields
    // stays a local, so nothing else holds a reference that could change the set.
    CLIENT_REGISTRATION_FIELDS = Collections.unmodifiableSet(baseFields);
  }
}

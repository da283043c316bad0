/*
 * Two client kinds, CONFIDENTIAL and PUBLIC, with no state or methods of their own.
 */
package app.oauth;

public enum ClientType {
  CONFIDENTIAL,
  PUBLIC;
}

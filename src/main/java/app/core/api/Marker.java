package app.core.api;

/**
 * Carries no state; the package-private constructor limits creation to this package.
 */
final class Marker {
  Marker(){}
}

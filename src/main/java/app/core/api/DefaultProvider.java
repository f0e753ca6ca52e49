package app.core.api;

final class DefaultProvider implements ApiSource {
  /**
   * The marker argument is ignored, so passing null is accepted.
   */
  DefaultProvider(final Marker marker){
  }
}

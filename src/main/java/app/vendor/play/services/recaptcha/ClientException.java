package app.vendor.play.services.recaptcha;

import java.io.IOException;

public class ClientException extends Exception {

  /**
   * Keeps the IOException as the cause, so its stack trace is preserved.
   */
  public ClientException(String message, IOException exception) {
    super(message, exception);
  }
}

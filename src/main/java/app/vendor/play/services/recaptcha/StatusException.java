package app.vendor.play.services.recaptcha;

public class StatusException extends Exception {

  private final int status;

  public StatusException(String message, int status) {
    // Appends the status, e.g. "Timeout" with 7 gives "Timeout - status: 7".
    super(message + " - status: " + status);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}

public interface TransferListener {
  public void receiveHttpResponse(String response);
  public void handleHttpError(String errorMessage);
  public void setProgress(int current);
  /**
   * The maximum value of the progress bar
   * eg. 1000
   *
   * @param max
   */
  public void setMax(int max);
  public void setText(String s);
}

package telnoto.logger.log4j;

/**
 * Title: ECCException
 * Description: exception carrying an error code and an error description
 */
public class ECCException extends Throwable{
  static final long serialVersionUID = -3387516993124229949L;
	private String errCode;
  private String errDescription;

  public String getErrCode() {
    return errCode;
  }

  public String getErrDescription() {
    return errDescription;
  }


  /**
   * @param errCode
   * @param errDescription
   * @param cause Throwable
   */
  public ECCException(String errCode, String errDescription
				 ,Throwable cause) {
    // Extends Throwable, not Exception, so callers must catch Throwable or declare it; the cause
    // is kept for stack traces.
    super(cause);
	this.errCode = errCode;
    this.errDescription = errDescription;
  }


}

package api.error;

/** 无效授权异常 */
public class InvalidGrantException extends Exception {

}

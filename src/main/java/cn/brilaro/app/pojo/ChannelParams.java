/*
 * Declares an empty class with no fields or methods.
 */
package cn.brilaro.app.pojo;

public class ChannelParams {

}

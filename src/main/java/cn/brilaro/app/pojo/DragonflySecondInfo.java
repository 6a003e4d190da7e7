package cn.brilaro.app.pojo;

/**
 * 二级目录的实体类
 *
 */
public class DragonflySecondInfo extends DragonflyFirstInfo {

}

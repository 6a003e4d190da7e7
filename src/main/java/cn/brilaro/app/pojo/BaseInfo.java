package cn.brilaro.app.pojo;

import java.io.Serializable;

public class BaseInfo implements Serializable {

}

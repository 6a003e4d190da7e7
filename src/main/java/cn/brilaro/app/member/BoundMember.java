/*
 * Holds one bound member record: ids, network and device details, nickname, portrait and WeChat
 * binding ids, read and written through getters and setters.
 */
package cn.brilaro.app.member;

/**
 * 已绑定人类实体类
 *
 */
public class BoundMember {

    /**
     * 添加时间
     */
    private String addTime;

    /**
     * 设备 id
     */
    private String deviceId;

    /**
     * id
     */
    private String memberId;

    /**
     * ip
     */
    private String ip;

    /**
     * is_check
     */
    private String isCheck;

    /**
     * mac 码
     */
    private String mac;
    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 用户头像
     */
    private String portrait;

    /**
     * 是不是自己,true代表是
     */
    private boolean isSelf;

    /**
     * sn
     */
    private String sn;

    /**
     * 用户 id
     */
    private String userId;

    /**
     * 微信绑定openid
     */
    private String weixinOpenid;

    /**
     * 微信绑定union_id
     */
    private String weixinUnionid;

    /**
     * 微信端绑定的设备iD
     */
    private String wxDeviceId;

    /**
     * Accessor names use underscore forms such as getAdd_time and setAdd_time, while the fields
     * are camel case. Code that calls these accessors depends on the underscore names.
     */
    public String getAdd_time() {
        return addTime;
    }

    public String getDevice_id() {
        return deviceId;
    }

    /**
     * getId and setId read and write memberId, which is a separate field from userId.
     */
    public String getId() {
        return memberId;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The check flag is kept as a String, unlike isSelf, which is the only boolean field.
     */
    public String getIs_check() {
        return isCheck;
    }

    public String getMac() {
        return mac;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSn() {
        return sn;
    }

    public String getUser_id() {
        return userId;
    }

    public String getWeixin_openid() {
        return weixinOpenid;
    }

    public String getWeixin_unionid() {
        return weixinUnionid;
    }

    /**
     * wxDeviceId is kept apart from deviceId, and each field has its own accessors.
     */
    public String getWx_device_id() {
        return wxDeviceId;
    }

    /**
     * This boolean getter is named is_self and pairs with setIs_self. True marks the user's own
     * entry, and the field defaults to false.
     */
    public boolean is_self() {
        return isSelf;
    }

    /**
     * Setters store values as given, with no null or format checks.
     */
    public void setAdd_time(String addTime) {
        this.addTime = addTime;
    }

    public void setDevice_id(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String memberId) {
        this.memberId = memberId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_check(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setIs_self(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUser_id(String userId) {
        this.userId = userId;
    }

    public void setWeixin_openid(String weixinOpenid) {
        this.weixinOpenid = weixinOpenid;
    }

    public void setWeixin_unionid(String weixinUnionid) {
        this.weixinUnionid = weixinUnionid;
    }

    public void setWx_device_id(String wxDeviceId) {
        this.wxDeviceId = wxDeviceId;
    }
}

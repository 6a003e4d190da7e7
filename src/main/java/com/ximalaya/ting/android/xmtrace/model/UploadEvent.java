/*
 * One tracking event ready for upload: the constructor sets service id, client time, data and meta
 * ids, props, manual flag, session, group resources, sequence number and cid. uid, bundle,
 * bundleVersion and uploadAtOnce are filled afterward through setters or direct field access.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.List;
import java.util.Map;

public class UploadEvent extends BaseModel {

    public static final String MANUAL_TRACE_SERVICE_ID = "manualTrace";
    public String serviceId ;
    /**
     * 事件发生时间
     * */
    public long clientTime;
    /**
     * 行为id
     * */
    public int dataId;
    /**
     * 元素id
     * */
    public int metaId;
    /**
     * 附加属性
     * */
    public Map<String, String> props;
    /**
     * 用户id
     * */
    public long uid;
    /**
     * 是否手动埋点
     * */
    public boolean isManual;
    public long sessionId;

    public List<ConfigModel.GRes> gres;

    /**
     * Transient, so Gson leaves it out of the serialized event; it stays false unless
     * setUploadAtOnce is called.
     */
    public transient boolean uploadAtOnce;

    public String bundle;
    public String bundleVersion;

    public long seq;

    public  int cid;

    /**
     * uid, bundle, bundleVersion and uploadAtOnce are not set here and keep 0, null, null and
     * false.
     */
    public UploadEvent(String serviceId, long clientTime, int dataId,
                       int metaId, Map<String, String> props, boolean isManual,
                       long sessionId, List<ConfigModel.GRes> gres, long seq, int cid){
        this.serviceId = serviceId;
        this.clientTime = clientTime;
        this.dataId = dataId;
        this.metaId = metaId;
        this.props = props;
        this.isManual = isManual;
        this.sessionId = sessionId;
        this.gres = gres;
        this.seq = seq;
        this.cid = cid;
    }

    public int getDataId() {
        return dataId;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isUploadAtOnce() {
        return uploadAtOnce;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setMetaId(int metaId) {
        this.metaId = metaId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Takes an int and widens it into the long field, so a uid beyond the int range cannot be
     * passed here.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUploadAtOnce(boolean uploadAtOnce) {
        this.uploadAtOnce = uploadAtOnce;
    }
}

package cn.brilaro.app.dlnasearch;

/**
 * 搜索的监听者
 */
public interface DLNASearchListener {

    /**
     * 搜到新的设备
     */
    void onNewDeviceArrived(DLNADevice device);

}

/*
 * Plain data holder for one cache task as the cache server lists it: task id, source url, file
 * name, error number, total and received sizes, speed and a status code. No setter checks its
 * input, so nothing ties received to total or limits status to the codes in its comment.
 * CacheIngAdapter2 reads url, filename and status to draw each row, and the network handler
 * supplies lists of these objects through its callbacks.
 */
package cn.brilaro.app.mycache;

/**
 * Description:缓存文件信息，包括正在缓存中的信息、已经缓存完成的信息、错误的缓存信息等.
 */
public class CacheFileInfo {
    //下载唯一标识
    private int taskId;
    //url
    private String url;
    //文件名称
    private String filename;
    //错误码
    private int errorno;
    //大小
    private int total;
    //已接收
    private int received;
    //缓存文件速度
    private int speed;
    //状态,1 错误,2 等待中,4 缓存中
    private int status;

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * total and received are plain ints, so sizes are bounded by the int range, and no unit is
     * fixed here.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

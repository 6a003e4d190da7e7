/*
 * Keeps a per-device queue of download tasks for a networked player, stores it as JSON on external
 * storage, and hands the tasks to the device one at a time through CacheNetworkDataHandle. Tasks
 * arrive as extras on start intents and are appended and saved. A status query sent while idle, or
 * a create-success callback, starts polling of the device's cache status through the Handler. A
 * finished status removes the head task and starts the next; most errors move the head to an
 * in-memory failed list and restart the queue 5 seconds later. Bound clients reach the instance
 * through LocalBinder to edit or delete tasks and to register a listener told of each saved
 * change.
 */
package cn.brilaro.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.pojo.CacheTaskInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存任务服务：管理所有的缓存任务
 */
public class CacheTaskService extends Service implements CacheNetworkDataHandle.ListCallback, CacheNetworkDataHandle.CreateCacheCallback {
    public static final String TAG = "CacheTaskService";

    /**
     * Keys of the start intent's extras read by addTaskFromBundle; a missing key leaves the
     * matching task field null, as Bundle.getString returns null for it.
     */
    public static final String KEY_TASK_TITLE = "task_title";//缓存任务标题
    public static final String KEY_TASK_URL = "task_url";//缓存任务音源URL
    public static final String KEY_TASK_PATH = "task_path";//缓存任务存储路径
    /*****缓存任务文件存放路径*****/
    public static final String CACHE_TASK_FILE_PATH = Environment.getExternalStorageDirectory()+File.separator+"beeba"+File.separator+"cacheTask"+File.separator;
    /*****异步消息标识*****/
    public static final int GET_CACHE_FILE_STATUS=10000;//获取缓存文件状态
    /**
     * Codes of the service's own messages: GET_CACHE_FILE_STATUS is sent 10 seconds later to poll
     * again, START_CACHE_TASK 5 seconds later to restart the queue after a failure.
     */
    public static final int START_CACHE_TASK=10001;//开始下载缓存任务

    /**
     * Built in onCreate and set back to null in onDestroy, after which every step that would
     * schedule a message skips it.
     */
    private Handler handler;//缓存任务处理句柄
    private CacheNetworkDataHandle cacheManager;//缓存控制器
    private LocalBinder binder=new LocalBinder();//绑定服务
    private String deviceId;//设备ID
    /**
     * Since startTask is only ever called with 0, the head of this list is the task being
     * downloaded, and it is removed when it finishes or fails. Null until a non-empty file is
     * loaded or a task is added.
     */
    private List<CacheTaskInfo> tasks;//缓存任务列表
    /**
     * Kept only in memory and never written to the task file, so it is lost when the service is
     * recreated.
     */
    private List<CacheTaskInfo> failedTasks;//下载失败缓存任务列表
    /**
     * Both are set in startTask; currentIndex stays 0 because the queue always restarts from its
     * head.
     */
    private int currentTaskId;//正在下载的任务ID
    private int currentIndex;//正在下载的任务编号（目前只支持缓存任务的队列下载，所以这里使用任务列表的编号来确定任务）
    /**
     * Counts consecutive failed status queries; reset by any successful reply and after giving up
     * on a task.
     */
    private int retryCount;//重试次数
    private boolean busy;//是否在忙（正在下载缓存任务）
    /**
     * Set when onStartCommand sends its idle query and cleared in startTask, so a later start
     * command can query again once the queue has moved on.
     */
    private boolean statusQuerying;//空闲时是否已发出缓存状态查询
    private CacheTaskListener listener;//缓存任务更新监听器
    private Gson gson=new Gson();
    private Type taskListType=new TypeToken<List<CacheTaskInfo>>(){}.getType();//缓存任务列表类型

    public CacheTaskService() {
    }

    /*****
     * 初始化消息处理Handler
     *****/
    private void createHandler() {
        if (handler == null) {
            // A Handler built without a Looper uses the looper of the calling thread; onCreate
            // calls this on the main thread, so replies and delayed polls all run there, one after
            // another.
            handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case GET_CACHE_FILE_STATUS://获取缓存状态
                            if(cacheManager!=null) {
                                // The handler is passed with the request, and the reply comes back
                                // to it as one of the status messages handled below.
                                cacheManager.volley_get_cache_file_status(CacheTaskService.this, handler, ProtocolApi.getDeviceIP());
                            }
                            break;
                        case START_CACHE_TASK://开始下载缓存任务
                            // Restarts from the head, which is the next task after markTaskFailed
                            // removed the failed one, or the same task after a create failure with
                            // errorno 1.
                            startTask(0);
                            break;
                        // MSG_GET_CACHE_FILE_STATUS_SUCCESS carries a CacheFileInfo in msg.obj;
                        // status 0 or 5 means the current task finished, 1 means it failed, and
                        // any other value means still in progress, so the status is polled again
                        // after 10 seconds.
                        case CacheNetworkDataHandle.MSG_GET_CACHE_FILE_STATUS_SUCCESS://获取缓存状态成功
                            CacheFileInfo info = (CacheFileInfo) msg.obj;
                            int status = info.getStatus();
                            // A good reply ends any run of failed queries, so a later run gets its
                            // full set of retries.
                            retryCount=0;
                            Logger.i(TAG,"下载状态："+status);
                            switch (status){
                                // When the idle query from onStartCommand lands here, busy is
                                // false, so nothing is removed and the head task simply starts;
                                // during a download the finished head is removed first.
                                case 0:
                                case 5:
                                    //缓存任务列表中的任务下载完毕，移除已完成的任务
                                    if(busy){removeTask(currentIndex);}
                                    //开始下一个缓存任务的下载
                                    startTask(0);
                                    break;
                                // markTaskFailed drops the head, so the START_CACHE_TASK sent 5
                                // seconds later begins the next task; an error status seen while
                                // idle starts the queue without dropping anything.
                                case 1:
                                    //下载出错
                                    if(busy){markTaskFailed(info.getErrorno(),"下载出错");}
                                    if(handler!=null){
                                        handler.sendEmptyMessageDelayed(START_CACHE_TASK,5000);
                                    }
                                    break;
                                default:
                                    if(handler!=null){
                                        handler.sendEmptyMessageDelayed(GET_CACHE_FILE_STATUS,10000);
                                    }
                                    break;
                            }
                            break;
                        // Tracing retryCount 0, 1 and 2: three failures are each retried 10
                        // seconds later, and the next one, or any failure with a non-zero arg1,
                        // marks the current task failed.
                        case CacheNetworkDataHandle.MSG_GET_CACHE_FILE_STATUS_FAILURE://获取状态失败
                            /*****
                             * 连续3次获取失败时，认为该任务下载失败
                             *****/
                            if(retryCount<3&&msg.arg1==0){
                                if(handler!=null){handler.sendEmptyMessageDelayed(GET_CACHE_FILE_STATUS,10000);}
                                retryCount++;
                            }else{
                                retryCount=0;//重置重试次数为0
                                //记录下载失败任务
                                markTaskFailed(0,"获取状态失败");
                                if(handler!=null){
                                    Logger.i(TAG,"无法获取缓存状态, 5秒后继续下一个任务");
                                    handler.sendEmptyMessageDelayed(START_CACHE_TASK,5000);
                                }
                            }
                            break;
                        // Cancel results need no handling here.
                        case CacheNetworkDataHandle.MSG_CANCEL_CACHE_FILE_SUCCESS:
                            break;
                        case CacheNetworkDataHandle.MSG_CANCEL_CACHE_FILE_FAILURE:
                            break;
                    }
                    return true;
                }
            });
        }
    }
    /*****
     * 初始化
     *****/
    private void initCacheManager() {
        // Both callback interfaces are registered before any request is sent, so the first create
        // result is not lost.
        cacheManager = new CacheNetworkDataHandle();
        cacheManager.setICacheCallBack(this);
        cacheManager.setIcallBackCreateCache(this);

        createHandler();
    }

    /**
     * 添加外部传入的缓存任务，空闲时开始检测缓存状态
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG,"onStartCommand");
        // Called on every start command, so the service is in the foreground before any work
        // starts.
        startForegroundNotification();//设置缓存服务为前台优先级服务
        //设备切换时重新加载该设备的缓存任务
        if(!TextUtils.equals(this.deviceId,ProtocolApi.getDeviceID())){
            this.deviceId=ProtocolApi.getDeviceID();
            // The list of the previous device is cleared first, so a missing or empty file leaves
            // no tasks loaded.
            tasks=null;
            loadTasks(readFile(deviceId+".txt"));//加载缓存任务
        }
        // A null intent comes from a restart by the system under the default start mode, so it
        // adds no task.
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null){addTaskFromBundle(bundle);}
        }
        // While a download runs, its own polling already tracks status; only an idle service sends
        // this query, and only once until startTask clears the flag.
        if(!busy&&!statusQuerying&&cacheManager!=null){
            statusQuerying=true;
            cacheManager.volley_get_cache_file_status(CacheTaskService.this,handler,ProtocolApi.getDeviceIP());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 前台服务
     */
    private void startForegroundNotification() {
        // Only on API 26 and later is the service put in the foreground, with a channel of
        // importance LOW; on earlier versions it runs as a plain started service.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationManager notificationManager= (NotificationManager) DMCApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
            // The channel id must match the one given to the builder below; creating a channel
            // that already exists just updates it, so repeating this on each start is harmless.
            NotificationChannel channel=new NotificationChannel("beeba", "示例应用", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder=new Notification.Builder(getApplicationContext(),"beeba");
            builder.setSmallIcon(getApplicationInfo().icon);
            // Notification id 1 is used; startForeground does not accept an id of 0.
            startForeground(1,builder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG,"onCreate");
        // The manager and handler are set up before the list is loaded, so they exist by the time
        // onStartCommand sends its first query.
        initCacheManager();
        //先加载缓存任务
        deviceId=ProtocolApi.getDeviceID();
        // Recording deviceId here lets onStartCommand skip reloading when the device has not
        // changed.
        loadTasks(readFile(deviceId+".txt"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG,"onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.i(TAG,"onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.i(TAG,"onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending polls and restarts, so none of them fire after the service is gone.
        releaseHandler();
        Logger.i(TAG,"onDestroy");
    }

    /**
     * 等待任务列表清空
     */
    public class QueueWaiter extends Thread{
        @Override
        public void run() {
            super.run();
            while(tasks.size()>0){}

        }
    }
    /*****
     * 添加任务
     *****/
    private void addTask(CacheTaskInfo task){
        // Created on demand because the list stays null when no file was loaded.
        if(tasks==null){tasks=new ArrayList<>();}
        tasks.add(task);
        if(saveTasks()){
            CommonUtils.showTip(CacheTaskService.this,"添加缓存任务成功");
            if(listener!=null){listener.updateCacheTask(tasks);}
        }else{
            // The new task is the last element, so removing it on a failed save keeps memory and
            // file matching.
            tasks.remove(tasks.size()-1);
            CommonUtils.showTip(CacheTaskService.this,"添加缓存任务失败！");
        }

    }

    /*****
     * 移除指定编号的任务
     * @param index 任务编号
     *****/
    private void removeTask(int index) {
        // Out-of-range or null list is ignored, as this is reached from a status reply that may
        // come after the list changed.
        if(tasks==null||tasks.size()<=index){return;}
        tasks.remove(index);
        if(saveTasks()){
            Logger.i(TAG,"删除缓存任务成功");
            if(listener!=null){listener.updateCacheTask(tasks);}
        }else{
            Logger.i(TAG,"删除缓存任务失败");
        }
    }

    /*****
     * 编辑缓存任务的存储路径
     * @param taskId
     * @param newPath
     *****/
    public void editCacheTaskPath(int taskId,String newPath){
        // Changes only the task in memory; the new path reaches the file with the next save and
        // the device when startTask sends the task.
        if(tasks==null||tasks.size()<=0){return;}
        for(int i=0;i<tasks.size();i++){
            CacheTaskInfo task=tasks.get(i);
            if(task.getId()==taskId){
                task.setPath(newPath);
                return;
            }
        }
    }
    /*****
     * 删除指定的缓存任务
     * @param taskId 缓存任务ID
     *****/
    public void deleteCacheTaskForId(int taskId){
        // The task in progress is protected because its index is still held in currentIndex and
        // would point at another task after removal.
        if(taskId==currentTaskId){
            CommonUtils.showTip(CacheTaskService.this,"该缓存任务正在下载，无法删除");
            return;
        }
        if(tasks==null||tasks.size()<=0){return;}
        for(int i=0;i<tasks.size();i++){
            CacheTaskInfo task=tasks.get(i);
            if(task.getId()==taskId){
                tasks.remove(i);
                if(saveTasks()){
                    CommonUtils.showTip(CacheTaskService.this,"删除缓存任务成功");
                    if(listener!=null){listener.updateCacheTask(tasks);}
                }else{
                    // Put back at its old index on a failed save, so the queue order matches the
                    // file again.
                    tasks.add(i,task);
                    CommonUtils.showTip(CacheTaskService.this,"删除缓存任务失败！");
                }
                return;
            }
        }
    }

    /*****
     * 开始下载缓存任务
     * @param index 【任务编号】由于只使用队列缓存模式
     *****/
    private void startTask(int index) {
        // The idle status query, with its polls, ends here.
        statusQuerying=false;
        // An index past the end means nothing is left to download, so the service stops being
        // busy.
        if(tasks==null||tasks.size()<=index){
            busy=false;
            // With index 0 the whole queue is done, and deleting the file makes the next load
            // start empty.
            if(index==0){
                CommonUtils.showTip(CacheTaskService.this,"全部缓存任务下载完毕");
                //删除缓存任务文件
                File cacheTaskFile=new File(CACHE_TASK_FILE_PATH+deviceId+".txt");
                if(cacheTaskFile.exists()&&cacheTaskFile.isFile()){cacheTaskFile.delete();}
            }else{
                CommonUtils.showTip(CacheTaskService.this,"未找到相应缓存任务！");
            }
            return;
        }
        //加入缓存队列
        CacheTaskInfo task=tasks.get(index);
        currentTaskId=task.getId();
        currentIndex=index;
        task.setTask_status("正在下载");
        // busy is set only when a request really goes out; the reply arrives through the create
        // callbacks below.
        if(cacheManager!=null){
            busy=true;
            cacheManager.volley_create_cache_file_new(CacheTaskService.this,ProtocolApi.getDeviceIP(),task.getUrl(),task.getPath());
        }
    }

    /*****
     * 设置任务下载失败
     * @param errorno 错误号
     * @param errMsg 错误信息
     *****/
    private void markTaskFailed(int errorno,String errMsg){
        // Guards against a status failure arriving while the list is empty or shorter than
        // currentIndex.
        if(tasks==null||currentIndex>=tasks.size()){return;}
        CacheTaskInfo task=tasks.get(currentIndex);
        task.setTask_status("下载失败"+errorno+":"+errMsg);
        // Removing the head shifts the next task to index 0; the list is not saved here, so the
        // task file still holds the failed task until the next save.
        tasks.remove(currentIndex);
        if(failedTasks==null){failedTasks=new ArrayList<>();}
        failedTasks.add(task);
    }

    /*****
     * 加载缓存任务列表
     * @param taskListJson 缓存任务列表的json内容
     *****/
    private void loadTasks(String taskListJson) {
        Logger.i(TAG,"加载缓存任务文件！");
        // Null or empty input leaves tasks as it was; a file holding only JSON null yields an
        // empty list.
        if(!TextUtils.isEmpty(taskListJson)){
            tasks=gson.fromJson(taskListJson,taskListType);
            if(tasks==null){tasks=new ArrayList<>();}
        }
    }
    /*****
     * 解析获取缓存任务
     * @param info
     *****/
    private void addTaskFromBundle(Bundle info) {
        if(info!=null){
            String title=info.getString(KEY_TASK_TITLE);
            String url=info.getString(KEY_TASK_URL);
            String path=info.getString(KEY_TASK_PATH);
            CacheTaskInfo newTask=new CacheTaskInfo();
            newTask.setTitle(title);
            newTask.setUrl(url);
            newTask.setPath(path);
            // New tasks wait until the queue reaches them; addTask saves and notifies.
            newTask.setTask_status("等待下载");
            addTask(newTask);
        }
    }

    private void releaseHandler() {
        // Passing null removes every pending message and callback; nulling the field then stops
        // any rescheduling.
        if(handler!=null){handler.removeCallbacksAndMessages(null);handler=null;}
    }

    /**
     * The list callbacks are required by ListCallback but have no use in this service.
     */
    @Override
    public void volley_list_del_success() {

    }

    @Override
    public void volley_list_add_success() {

    }

    @Override
    public void volley_list_rename_success() {

    }

    @Override
    public void volley_list_get_success(ArrayList<MpdclientEntity> items) {

    }

    @Override
    public void volley_list_error(int errorcode, String message) {

    }

    @Override
    public void volley_play_list_get_success(ArrayList<MpdclientEntity> plays) {

    }

    @Override
    public void volley_play_list_del_success() {

    }
    /*****
     * 绑定服务时返回的Binder
     *****/
    public class LocalBinder extends Binder{
        /** 获取Service的方法 */
        public CacheTaskService getService(){
            // Bound clients call the service's public methods directly through this instance.
            return CacheTaskService.this;
        }
    }
    /*****
     * 保存缓存任务
     * @return 是否保存成功
     *****/
    private boolean saveTasks(){
        // The whole list is rewritten to the file of the current device, such as
        // CACHE_TASK_FILE_PATH plus "A1.txt" for device id A1.
        String toJson=gson.toJson(tasks);
        boolean saveResult=writeFile(deviceId+".txt",toJson);
        Logger.e("CacheTaskService","更新缓存任务文件："+saveResult);
        return saveResult;
    }

    /*****
     * 读取文件返回文件内容字符串
     * @param fileName
     * @return 文件内容，文件不存在时返回null
     *****/
    private String readFile(String fileName){
        StringBuilder result=new StringBuilder();
        // Unmounted storage shows a tip and returns an empty string, a missing file returns null;
        // loadTasks treats both as no tasks.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file = new File(CACHE_TASK_FILE_PATH + fileName);
            if(!file.getParentFile().exists()){file.getParentFile().mkdirs();}
            if(!file.exists()||file.isDirectory()){return null;}
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String readLine = "";
                while ((readLine = br.readLine()) != null) {
                    // Lines are joined without separators; Gson writes the JSON on one line and
                    // writeFile adds only a trailing newline, so nothing is lost.
                    result.append(readLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            CommonUtils.showTip(CacheTaskService.this,"未发现SD卡！");
        }
        return result.toString();
    }
    /*****
     * 写入缓存任务列表
     * @param fileName 文件名
     * @param content
     *****/
    private boolean writeFile(String fileName,String content) {
        boolean cacheSucceed=false;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            //验证SD卡容量是否发过内容所占空间
            long freeSize=Environment.getExternalStorageDirectory().getUsableSpace();
            // Size in bytes of the default charset, compared with usable space; 2048 bytes against
            // 1000 free refuses the write.
            int contentSize=content.getBytes().length;
            if(contentSize>freeSize){
                CommonUtils.showTip(CacheTaskService.this,"SD卡空间不足！");
                return cacheSucceed;
            }

            File file = new File(CACHE_TASK_FILE_PATH+fileName);
            if (!file.getParentFile().exists()) {file.getParentFile().mkdirs();}
            // A directory with the file's name is removed so the FileWriter below can create the
            // file.
            if(file.isDirectory()&&file.exists()){file.delete();}
            FileWriter filerWriter = null;
            BufferedWriter bufWriter = null;
            try {
                // FileWriter truncates an existing file, so each save replaces the old list
                // entirely.
                filerWriter = new FileWriter(file);
                bufWriter = new BufferedWriter(filerWriter);
                bufWriter.write(content);
                bufWriter.newLine();
                bufWriter.flush();
                cacheSucceed=true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufWriter != null) {
                    try {
                        // Closing the buffered writer also closes the FileWriter it wraps.
                        bufWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            CommonUtils.showTip(CacheTaskService.this,"未发现SD卡！");
        }
        return cacheSucceed;
    }

    /**
     * 获取当前缓存的任务ID
     */
    public int getCurrentTaskId(int taskId){
        return currentTaskId;
    }
    public void setCacheCallBack(CacheTaskListener listener){
        this.listener=listener;
    }
    /**
     * Called after each successful save in addTask, removeTask and deleteCacheTaskForId, and given
     * the service's own list object.
     */
    public interface CacheTaskListener{
        //缓存任务更新
        public void updateCacheTask(List<CacheTaskInfo> tasks);
    }

    @Override
    public void volley_create_cache_success() {
        Logger.i(TAG,"创建缓存文件成功，检测缓存状态中...");
        if(cacheManager!=null){
            // Starts polling the new download; replies arrive at the handler as status messages.
            cacheManager.volley_get_cache_file_status(CacheTaskService.this,handler,ProtocolApi.getDeviceIP());
        }

    }

    @Override
    public void volley_create_cache_failure(int errorno,String errorStr) {
        // Error 1 means the device is still caching, so the task stays at the head and the same
        // task is sent again 5 seconds later; other errors drop it first.
        if(errorno==1){
            Logger.i(TAG,"设备正在缓存, 5秒后继续创建缓存文件");
        }else{
            //记录下载失败任务
            markTaskFailed(errorno,errorStr);
        }
        if(handler!=null){
            handler.sendEmptyMessageDelayed(START_CACHE_TASK,5000);
        }
    }

    /**
     * Returns null until the first task has failed.
     */
    public List<CacheTaskInfo> getFailureCacheTaskList(){
        return failedTasks;
    }
}

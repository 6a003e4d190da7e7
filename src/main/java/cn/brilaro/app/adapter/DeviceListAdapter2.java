/*
 * Binds a list of DevicesInfo records to swipeable item_device rows in a RecyclerView. Each
 * record's IP, product id and bind and online flags become labels, icons and the visibility of a
 * swipe menu. The caller supplies the list through setItems and a DeviceItemListener through
 * setItemListener. Taps on a row and on its unbind button go to that listener with the record at
 * the bound position. setItems does not notify the RecyclerView, so the caller must refresh it
 * after changing the list.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.util.CommonUtils;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

/**
 * 设备(设备列表)列表Adapter
 */
public class DeviceListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DeviceItemAdapter";


    /**
     * 设备条目的监听器
     */
    public interface DeviceItemListener{
        //删除当前items
        void delete(DevicesInfo info, int position);
        /** 点击选项(item)回调 */
        void onItemClick(DevicesInfo info);
        void onItemLongClick(DevicesInfo info);
    }


    private Context context;
    /**
     * Backing list, held by reference. Null counts as empty in getItemCount and in the click
     * handlers.
     */
    private List<DevicesInfo> items;
    private LayoutInflater inflater = null;

    /**
     * Receives row clicks and unbind requests. When it is null, a row tap does nothing and an
     * unbind tap only closes the swipe menu.
     */
    private DeviceItemListener listener;


    public DeviceListAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * RecyclerView.ViewHolder,提供对视图的快速访问
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        private SwipeMenuLayout swipeMenu;
        private RelativeLayout contentItem;
        private RelativeLayout menuLayout;

        private ImageView deviceTypeIcon;  //设备类型icon
        private ImageView networkStatusIcon; // 网络连接状态[在线和离线]
        private TextView deviceNameView;  // 设备名称
        private TextView deviceTypeView; //设备类型（型号）
        private TextView deviceIpView; // 设备的IP地址(局域网或者公网)

        private ImageView remoteMarkIcon;  //远程连接
        private ImageView localMarkIcon;  //局域网连接

        private TextView unbindView;

        /**
         * Looks up every child view once so that onBindViewHolder can reuse them across recycled
         * rows. An id missing from item_device leaves its field null.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);

            swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu);
            contentItem = (RelativeLayout) itemView.findViewById(R.id.contentItem);
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.layout_menu);

            deviceTypeIcon = (ImageView) itemView.findViewById(R.id.iv_device_type);
            networkStatusIcon = (ImageView) itemView.findViewById(R.id.iv_network_status);
            deviceNameView = (TextView) itemView.findViewById(R.id.tv_device_name);
            deviceTypeView = (TextView) itemView.findViewById(R.id.tv_device_type);
            deviceIpView = (TextView) itemView.findViewById(R.id.tv_device_ip);

            remoteMarkIcon = (ImageView) itemView.findViewById(R.id.iv_remote_mark);
            localMarkIcon = (ImageView) itemView.findViewById(R.id.iv_local_mark);

            unbindView = (TextView) itemView.findViewById(R.id.tv_unbind);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflates with the parent's context and attachToRoot false. RecyclerView adds the row
        // itself, while the parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);

        return new DeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position){

        // onCreateViewHolder only ever creates DeviceViewHolder, so this cast holds for every
        // holder it receives.
        final DeviceViewHolder viewHolder = (DeviceViewHolder) holder;

        DevicesInfo info  = null;
        // An out-of-range position or a null list is caught here and leaves info null. That skips
        // all binding below, so the row keeps what it showed before.
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(info != null){
            viewHolder.deviceNameView.setText(info.getName());

            String originIp;
            if (info.getIp().contains("http://")) {
                int index = info.getIp().indexOf(":", 7);
                if (index != -1) {
                    originIp = info.getIp().substring(7, index);
                }else{
                    originIp = info.getIp().substring(7);
                }
            }
            else {
                originIp = info.getIp();
            }
            // The IP line is hidden both for an empty value and for the literal text "null".
            if (TextUtils.isEmpty(originIp) || TextUtils.equals("null", originIp)) {
                viewHolder.deviceIpView.setVisibility(View.GONE);
            } else {
                viewHolder.deviceIpView.setText(String.format("IP地址:%s", originIp));
                viewHolder.deviceIpView.setVisibility(View.VISIBLE);
            }


            String pid = info.getProduct_id();
            // The shown model turns "M10" into "M1X" and "B01" into "B1X"; any other id is shown
            // as is. The icon is chosen from the id's first letter (B, M, C or D). An id starting
            // with any other letter leaves the icon as it was.
            if(!TextUtils.isEmpty(pid)){
                String deviceSelfModel = pid;
                if (TextUtils.equals(pid, "M10")) {
                    deviceSelfModel = "M1X";
                }
                else if(TextUtils.equals(pid, "B01")){
                    deviceSelfModel = "B1X";
                }

                viewHolder.deviceTypeView.setText(String.format("型号:%s", deviceSelfModel));

                if(pid.startsWith("B")){
                    viewHolder.deviceTypeIcon.setImageResource(R.drawable.ic_b_normal);
                }
                else if(pid.startsWith("M")){
                    viewHolder.deviceTypeIcon.setImageResource(R.drawable.ic_m_normal);
                }
                else if(pid.startsWith("C")){
                    viewHolder.deviceTypeIcon.setImageResource(R.drawable.ic_c_normal);
                }
                else if(pid.startsWith("D")){
                    viewHolder.deviceTypeIcon.setImageResource(R.drawable.ic_d_normal);
                }
            }
            else{
                // With no product id, the row shows an unknown model and the M icon.
                viewHolder.deviceTypeView.setText("型号:未知");
                viewHolder.deviceTypeIcon.setImageResource(R.drawable.ic_m_normal);
            }


            final boolean isCloudOnline  = info.isOnline(); //是否公网在线
            final boolean isLocalOnline = info.isLocal();    //是否局域网在线
            final boolean bindState = info.isBind();

            // A bound device shows the online icon when it is reachable over the cloud or the LAN,
            // and the offline icon otherwise, and its menu layout is visible. An unbound device
            // shows the new-device icon only when reachable; otherwise its status icon is left
            // unchanged. Its menu layout is hidden.
            if(bindState){
                if(isCloudOnline || isLocalOnline){
                    viewHolder.networkStatusIcon.setImageResource(R.drawable.ic_device_online);
                }else{
                    viewHolder.networkStatusIcon.setImageResource(R.drawable.ic_device_offline);
                }

                CommonUtils.setViewVisibilityState(viewHolder.menuLayout, View.VISIBLE);
            }else{
                if(isCloudOnline || isLocalOnline) {
                    viewHolder.networkStatusIcon.setImageResource(R.drawable.ic_device_new);
                }

                CommonUtils.setViewVisibilityState(viewHolder.menuLayout, View.GONE);
            }

            // The remote and LAN marks are set independently, so a device reachable both ways
            // shows both.
            if(isCloudOnline)
            {
                viewHolder.remoteMarkIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.remoteMarkIcon.setVisibility(View.GONE);
            }

            if(isLocalOnline)
            {
                viewHolder.localMarkIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.localMarkIcon.setVisibility(View.GONE);
            }


            // The handler reads items at the position this row was bound with.
            viewHolder.contentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击item响应选中事件
                    if (listener != null  && items != null)
                        listener.onItemClick(items.get(position));
                }
            });

            //删除
            viewHolder.unbindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the record and its position. The swipe menu is closed
                    // afterwards whether or not a listener was set.
                    if (listener != null && items != null) {
                        listener.delete(items.get(position),position);
                    }
                    viewHolder.swipeMenu.quickClose();//删除后关闭
                }
            });
        }

    }

    @Override
    public int getItemCount(){
        if(items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setItemListener(DeviceItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up at
     * the next bind.
     */
    public void setItems(List<DevicesInfo> items) {
        this.items = items;
    }

    public List<DevicesInfo> getItems() {
        return items;
    }

}

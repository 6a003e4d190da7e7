/*
 * Renders devices as list rows showing name, IP, model, a status icon and separate marks for
 * remote and local reachability. setItems shares the caller's list. addItem replaces an equal
 * entry and re-sorts by descending priority, while removeItem drops an entry and re-sorts by
 * ascending uuid. None of these methods call notifyDataSetChanged, so the caller must refresh the
 * list view afterwards.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.DevicesInfo;
import app.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private static final String TAG = "beeba_" + DeviceChooseAdapter.class.getSimpleName();

    private Context context;

    private List<DevicesInfo> items;
    private LayoutInflater inflater = null;

    public DeviceListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
        ImageView typeIconView;
        ImageView networkStatusView;
        TextView nameView;
        TextView typeView;
        TextView ipView;
        ImageView remoteMarkView;
        ImageView localMarkView;
	}
	
	/**
	 * Removing and then adding keeps at most one entry per equals()-equal device, so adding a
	 * device already shown updates it instead of duplicating it. setItems must have been called
	 * first.
	 */
	public void addItem(DevicesInfo info) {
        items.remove(info);
        items.add(info);
        // 排下序
        Collections.sort(items, new Comparator<DevicesInfo>() {
            public int compare(DevicesInfo object1, DevicesInfo object2) {
                int priority1 = object1.getpriority();
                int priority2 = object2.getpriority();
                // Reversing the subtraction puts higher priorities first. For example, comparing
                // priority 1 with priority 5 gives 5-1=4, which is above zero, so the priority-1
                // device sorts after the priority-5 one.
                return priority2-priority1;
            }
        });
	}

	public void clear() {
	    if (items != null) {
	        items.clear();
	    }
	}
	
	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
	    if (items != null) {
	        return items.get(position);
	    }
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_device, null);
			holder.typeIconView = (ImageView) convertView.findViewById(R.id.iv_device_type);
			holder.networkStatusView = (ImageView) convertView.findViewById(R.id.iv_network_status);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_device_type);
			holder.ipView = (TextView) convertView.findViewById(R.id.tv_device_ip);
            holder.remoteMarkView = (ImageView) convertView.findViewById(R.id.iv_remote_mark);
            holder.localMarkView = (ImageView) convertView.findViewById(R.id.iv_local_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        DevicesInfo item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (item != null) {
            holder.nameView.setText(item.getName());

            String deviceIp = "";
            String ip = item.getIp();
            if (ip.contains("http://")) {
                // 切掉http://和端口号
                int portIndex = ip.indexOf(":", 7);
                if (portIndex != -1){
                    deviceIp = ip.substring(7, portIndex);
                } else {
                    deviceIp = ip.substring(7);
                }
            } else {
                deviceIp = ip;
            }

            // An empty value or the literal text "null" hides the IP line instead of showing a
            // blank or "null" address.
            if (!TextUtils.isEmpty(deviceIp) && !TextUtils.equals("null", deviceIp)) {
                holder.ipView.setText(String.format("IP地址:%s", deviceIp));
                holder.ipView.setVisibility(View.VISIBLE);
            } else {
                holder.ipView.setVisibility(View.GONE);
            }

            String product_id = item.getProduct_id();
            if (!TextUtils.isEmpty(product_id)) {
                // 根据型号判断切换图标
                if (TextUtils.equals(product_id, "M10")) {
                    product_id = "M1X";
                } else if (TextUtils.equals(product_id, "B01")) {
                    product_id = "B1X";
                }
                holder.typeView.setText(String.format("型号:%s", product_id));

                if (product_id.startsWith("B")) {
                    holder.typeIconView.setImageResource(R.drawable.ic_b_normal);
                } else if (product_id.startsWith("M")) {
                    holder.typeIconView.setImageResource(R.drawable.ic_m_normal);
                } else if (product_id.startsWith("C")) {
                    holder.typeIconView.setImageResource(R.drawable.ic_c_normal);
                }
            } else {
                // 默认使用M图标
                holder.typeView.setText("型号:未知");
                holder.typeIconView.setImageResource(R.drawable.ic_m_normal);
            }

            boolean remote = item.isOnline();
            boolean local = item.isLocal();
            // A device counts as reachable when it is online remotely or seen locally. Bound
            // devices get the online or offline icon, and unbound reachable ones get the
            // new-device icon. Unbound unreachable ones leave the status icon as the recycled view
            // had it.
            if (item.isBind()) {
                // 已绑定设备
                if (remote || local) {
                    holder.networkStatusView.setImageResource(R.drawable.ic_device_online);
                } else {
                    holder.networkStatusView.setImageResource(R.drawable.ic_device_offline);
                }
            } else {
                // 未绑定设备
                if (remote || local) {
                    holder.networkStatusView.setImageResource(R.drawable.ic_device_new);
                }
            }

            Logger.i(TAG, item.getName() + ", remote:" + remote + ", local:" + local);
            // The remote and local marks are set independently, so a device reachable both ways
            // shows both marks.
            if (remote) {
                holder.remoteMarkView.setVisibility(View.VISIBLE);

            } else {
                holder.remoteMarkView.setVisibility(View.GONE);
            }
            if (local) {
                holder.localMarkView.setVisibility(View.VISIBLE);
            } else {
                holder.localMarkView.setVisibility(View.GONE);
            }
		}
		return convertView;
	}

    /**
     * Unlike addItem, this re-sorts the remaining entries by uuid in ascending string order, so
     * the priority order set by addItem is replaced after a removal. setItems must have been
     * called first.
     */
    public void removeItem(DevicesInfo info) {
        items.remove(info);
        // 排下序
        Collections.sort(items, new Comparator<DevicesInfo>() {
            public int compare(DevicesInfo object1, DevicesInfo object2) {
                return object1.getUuid().compareTo(object2.getUuid());
            }
        });
    }

	public void setItems(List<DevicesInfo> items) {
	    this.items = items;
	}
}

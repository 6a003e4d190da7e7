/*
 * Shows the members bound to a device as list rows, each with a portrait, nickname, a flag for the
 * member who is the current user, and an unbind button. The caller hands in the list with setItems
 * and registers an UnbindListener with setICallbacklistener. getView then binds each row and
 * passes an unbind tap to the listener with that member's user id. The list is shared, not copied,
 * and nothing here calls notifyDataSetChanged, so the caller must call it after setItems or clear.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.member.BoundMember;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 设备绑定成员列表适配器
 *
 */
public class DeviceChooseAdapter extends BaseAdapter {

    private static final String TAG = "beeba_" + DeviceChooseAdapter.class.getSimpleName();

    private Context context;

    /**
     * This is the same list object the caller passed to setItems, so clear() empties the caller's
     * list in place.
     */
    private List<BoundMember> items;
    private LayoutInflater inflater = null;
    private UnbindListener listener;

    public DeviceChooseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
        ImageView portraitView;
        TextView nameView;
        TextView flagView;
        TextView unbindView;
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
		// The row position doubles as the id, so a member's id shifts when entries before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_device_binder, null);
			holder.portraitView = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.unbindView = (TextView) convertView.findViewById(R.id.tv_unbind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // A failed lookup is printed and leaves item null, so the row keeps the text and image of
        // the recycled view but still gets an unbind handler.
        BoundMember item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (item != null) {
            holder.nameView.setText(item.getNickname());

            String portrait = item.getPortrait();
            ImageLoader.getInstance().displayImage(portrait, holder.portraitView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.baby));

            if (item.is_self()) {
                CommonUtils.setViewVisibilityState(holder.flagView, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibilityState(holder.flagView, View.GONE);
            }
		}

        // The position is stored on the button and read back at click time, because a recycled
        // button is re-tagged here each time it is bound to another row.
        holder.unbindView.setTag(position);
        holder.unbindView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is looked up when the tap happens, so one registered after the rows
                // were drawn still receives it. With no listener set, the tap does nothing.
                if (null != listener) {
                    int position = (Integer) v.getTag();
                    BoundMember item = items.get(position);
                    listener.unbind(item.getUser_id());
                }
            }
        });

		return convertView;
	}
	
	public void setICallbacklistener(UnbindListener l) {
        listener = l;
    }

	public void setItems(List<BoundMember> items) {
	    this.items = items;
	}

    public interface UnbindListener {
        void unbind(String userId);
    }
}

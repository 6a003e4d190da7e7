/*
 * Builds five sample maps, each holding "key_name" and "value_name", and shows them in a
 * LinearLayoutForListView through MapListAdapter. Clicking a row shows both of its values in a
 * toast.
 */
package cn.brilaro.app.self.listview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.brilaro.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Self_ListView extends Activity {

	private LinearLayoutForListView listView=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_self_listview);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		listView=(LinearLayoutForListView)findViewById(R.id.ListView01);
		
		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key_name", "name" + i);
			map.put("value_name", "value" + i);
			list.add(map);
		}
		
		// The key array and id array pair by index, so "key_name" goes to TextView01 and
		// "value_name" goes to TextView02.
		final MapListAdapter adapter = new MapListAdapter(this, list,
				R.layout.to, new String[] { "key_name", "value_name" }, new int[] {
						R.id.TextView01, R.id.TextView02 });
		listView.setOnclickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's tag is the row position set in MapListAdapter.getView. Tag
				// "2", for example, gives index 2, which yields "name2" and "value2".
				String key_name = adapter.get(Integer.parseInt(v.getTag().toString()), "key_name");
				String value_name = adapter.get(Integer.parseInt(v.getTag().toString()), "value_name");
				Toast.makeText(Self_ListView.this, key_name + "---" + value_name, 1000).show();
			}
		});
		listView.setAdapter(adapter);
	}

}

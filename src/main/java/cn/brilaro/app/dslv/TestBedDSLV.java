/*
 * Hosts the playlist editor. It reads the song list and the local-collection and cache flags from
 * the launching Intent, then adds a SortListFragment configured with this activity's drag and
 * remove settings.
 */
package cn.brilaro.app.dslv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.pojo.MyCollectionSongList;

import java.util.List;

public class TestBedDSLV extends BasicActivity{
	private boolean fromCache;
	//歌单数据集
	private List<MyCollectionSongList> songList;
	//是否是本地收藏
	private boolean localCollection;
	
	private  int dragInitMode = 1;
    private boolean removeEnabled = false;
    private int removeMode = 1;
    private boolean sortEnabled = true;
    private boolean dragEnabled = true;
    /**
     * Static flag set true by the fragment's drop listener when an item actually moves.
     */
    public static boolean alreadyEditData = false;
    private String fragmentTag = "dslvTag";
   
    private Fragment createFragment(){
    	SortListFragment sortFragment = SortListFragment.newInstance(songList, localCollection, fromCache);
    	sortFragment.removeMode = removeMode;
    	sortFragment.removeEnabled = removeEnabled;
    	// Overrides the fragment's own default of 0. These fields must be set before the fragment
    	// creates its view, where its controller reads them.
    	sortFragment.dragInitMode = dragInitMode;
    	sortFragment.sortEnabled = sortEnabled;
    	sortFragment.dragEnabled = dragEnabled;
    	return sortFragment;
    }
    
	@SuppressWarnings("unchecked")
	private List<MyCollectionSongList> loadSongList(){
		Intent i = getIntent();
		if (i != null) {
			// Null when the extra is absent. The cast is unchecked, so the extra must hold a list
			// of MyCollectionSongList.
			return (List<MyCollectionSongList>) i.getSerializableExtra("CUSTOM_SONG_LIST_DATA");
		}
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.test_bed_main);
        songList = loadSongList();
        
        Intent i = getIntent();
        if (i != null) {
        	localCollection = i.getBooleanExtra("local_collection", false);
        	fromCache = i.getBooleanExtra("is_cache", false);
		}
        
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second one.
        if (savedInstanceState==null) {
			getSupportFragmentManager().beginTransaction().add(R.id.test_bed, createFragment(), fragmentTag).commit();
		}
	}
}

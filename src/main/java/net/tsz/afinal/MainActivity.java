/*
 * onCreate splits the packed string into the ids array, finds the ListView and attaches MyAdapter,
 * which serves that array by position. Each row view is inflated once and its child views are
 * cached in a ViewHolder tag. On every bind, the row's ImageView is handed to FinalBitmap with a
 * URL built from the server base and that row's id.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mobile.sns.R;
import com.mobile.sns.common.Constants;

/**
 * Shows one list row per id packed into joinedIds, with each row's image fetched through FinalBitmap.
 */
public class MainActivity extends Activity {

	// image ids joined by a separator word, split apart in onCreate
	String joinedIds = "a1d81bc0-215c-11e4-92e4-db7a0b1de8bdseparator"+
			"861309e0-215c-11e4-8c42-2b802d6591a2separator"+
			"d3a50d70-212a-11e4-a4f3-effd3ffa9700separator"+
			"efe147f0-2126-11e4-b8ec-53ef647c9d3fseparator"+
			"8c5df840-2126-11e4-84a1-b7e59926830cseparator"+
			"58825d90-2126-11e4-84a1-b7e59926830cseparator"+
			"da1fa110-2125-11e4-9826-79a949e45ee7separator"+
			"12afb560-2121-11e4-88cb-8b881d86de9aseparator"+
			"f13973d0-20f8-11e4-88cb-8b881d86de9aseparator"+
			"cadb8a50-1eca-11e4-88cb-8b881d86de9aseparator"+
			"b4335e90-1eca-11e4-bf7f-a143412e6a20separator"+
			"71f2eb90-1eca-11e4-bf7f-a143412e6a20separator"+
			"28b1de50-1eca-11e4-87cb-ff0c73116f31separator"+
			"7ec98a20-1ec7-11e4-b28d-79fc018ac2ccseparator"+
			"9f484290-1ebe-11e4-b28d-79fc018ac2ccseparator"+
			"226ce960-1ebe-11e4-8cc9-89fcac19e993separator"+
			"fec62c10-1ebd-11e4-8cc9-89fcac19e993separator"+
			"116cf0a0-1eba-11e4-9bbd-0fd61b18e67aseparator"+
			"ed116240-1eb9-11e4-9bbd-0fd61b18e67aseparator"+
			"5cadaa00-1eb0-11e4-992b-e50e109cfb32separator"+
			"fdf094f0-1eaf-11e4-a5b0-6f362bbad0ccseparator"+
			"7237d810-1eaf-11e4-a747-65042eac327eseparator"+
			"2eae6a50-1eaf-11e4-a747-65042eac327eseparator"+
			"91831ff0-1eae-11e4-a747-65042eac327eseparator"+
			"2c7ef210-1ead-11e4-afc6-3f350a1e8e23separator"+
			"04ad6c40-1eac-11e4-8d5e-87b121e01e2eseparator"+
			"d55cd7f0-1eab-11e4-b0b4-bf25479cf224separator"+
			"c201db60-1eab-11e4-b0b4-bf25479cf224separator"+
			"a9a1e2f0-1eaa-11e4-9839-870941bed8a4separator"+
			"8e485990-1ea9-11e4-9839-870941bed8a4separator"+
			"081d9bf0-1e2c-11e4-94c1-1335ef65f524separator"+
			"d7716f40-1e2b-11e4-ad30-cf3f324e8688separator"+
			"a06c0be0-1e2b-11e4-bddd-ff158f64205bseparator"+
			"5ae786e0-1e2a-11e4-af16-f9f207653147separator"+
			"1ad73a50-1e2a-11e4-b867-8fd566c73b26separator"+
			"52630130-1e29-11e4-b867-8fd566c73b26separator"+
			"26cb5630-1e29-11e4-b867-8fd566c73b26separator"+
			"14508070-1e29-11e4-a55c-3139e9b2f2dbseparator"+
			"e6cda740-1e28-11e4-b867-8fd566c73b26separator"+
			"5e43d570-1e23-11e4-b867-8fd566c73b26separator"+
			"42be64a0-1e23-11e4-9ec8-d5cad74e9965separator"+
			"04f68170-1e23-11e4-b867-8fd566c73b26separator"+
			"dd8882f0-1e22-11e4-9ec8-d5cad74e9965separator"+
			"a3aca700-1e22-11e4-8961-1f26de4d7484separator"+
			"09d123e0-1e22-11e4-b867-8fd566c73b26separator"+
			"6f818230-1e21-11e4-b867-8fd566c73b26separator"+
			"32ca4bb0-1e21-11e4-b867-8fd566c73b26separator"+
			"1104d180-1e21-11e4-a55c-3139e9b2f2dbseparator"+
			"d4196ba0-1e20-11e4-b867-8fd566c73b26separator"+
			"b9c093f0-1e20-11e4-a55c-3139e9b2f2dbseparator"+
			"86721e10-1e20-11e4-b867-8fd566c73b26separator"+
			"7f06db20-1e20-11e4-8961-1f26de4d7484separator"+
			"e77bd7b0-1e1f-11e4-b867-8fd566c73b26separator"+
			"8606ce90-1e1f-11e4-b867-8fd566c73b26separator"+
			"734f25a0-1e19-11e4-8961-1f26de4d7484separator"+
			"03703b20-1e19-11e4-a55c-3139e9b2f2dbseparator"+
			"e3f1f1d0-1e18-11e4-9ec8-d5cad74e9965separator"+
			"d52c0dc0-1e18-11e4-a55c-3139e9b2f2dbseparator"+
			"c2b66820-1e18-11e4-8961-1f26de4d7484separator"+
			"b9de75d0-1e18-11e4-9ec8-d5cad74e9965separator"+
			"a749fd90-1e18-11e4-a55c-3139e9b2f2dbseparator"+
			"8f26a380-1e18-11e4-8961-1f26de4d7484separator"+
			"8afca8e0-1e18-11e4-a55c-3139e9b2f2dbseparator"+
			"4d113820-1e18-11e4-9ec8-d5cad74e9965separator"+
			"08662dc0-1e18-11e4-b867-8fd566c73b26separator"+
			"c58c8800-1e17-11e4-b867-8fd566c73b26separator"+
			"aab642f0-1e17-11e4-b867-8fd566c73b26separator"+
			"7f77db80-1e17-11e4-b867-8fd566c73b26separator"+
			"0666f7d0-1e17-11e4-8961-1f26de4d7484separator"+
			"78ed2a00-1e16-11e4-b867-8fd566c73b26separator"+
			"48367600-1e16-11e4-9ec8-d5cad74e9965separator"+
			"f2371480-1e15-11e4-a55c-3139e9b2f2dbseparator"
			;
	/**
	 * Stays null until onCreate, and the adapter reads it, so any adapter call before the split
	 * would throw.
	 */
	String[] ids = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_item);
		// String.split drops trailing empty strings, so the final separator adds no blank entry:
		// "aseparatorbseparator" splits to {"a", "b"}, and the row count matches the number of
		// joined ids.
		ids=joinedIds.split("separator");
		lv=findViewById(R.color.titlebar_clo);
		// This must come after the split, because getCount reads ids.length as soon as the adapter
		// is attached.
		lv.setAdapter(new MyAdapter());
		

	}
	ListView lv =null;
	class MyAdapter extends BaseAdapter
	{
		/**
		 * Created when MyAdapter is constructed in onCreate; this one instance serves every row
		 * the adapter binds.
		 */
		FinalBitmap finalBitmap=FinalBitmap.create(MainActivity.this);
		@Override
		public int getCount() {
			// Reads ids directly, so the list has exactly one row per split id.
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the raw id string; a position outside 0 to ids.length-1 throws
			// ArrayIndexOutOfBoundsException.
			return ids[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; that holds only because ids is never changed after
			// onCreate.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its children are looked up once and stored in the tag. Otherwise the holder saved
			// earlier is reused.
			if(convertView==null){
				convertView=LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_attention_friends, null);
				mViewHolder = new ViewHolder();
				mViewHolder.iv=convertView.findViewById(R.color.activity_bg);
				mViewHolder.bar=convertView.findViewById(R.color.home_leftpart_bg);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			// Runs on both branches, so a recycled row is always re-pointed at its new position;
			// for id x the URL is Constants.SERVER_URL + "imageLoad/load_image_buff/x/00/2".
			finalBitmap.display(mViewHolder.iv, Constants.SERVER_URL + "imageLoad/load_image_buff/"+ids[position]+"/00/2", true, true,5);
			// The same view, new or recycled, is returned so the ListView can hand it back later
			// as convertView.
			return convertView;
		}
		/**
		 * Holds a row's child views so getView skips findViewById when it rebinds a recycled row.
		 */
		class ViewHolder{
			ImageView iv;
			ProgressBar bar;
		}
		
	}

}

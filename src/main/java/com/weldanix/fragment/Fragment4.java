/*
 * Builds a self-test screen: a banner image scaled to the screen width and a grid of nine tiles
 * made from paired title and icon arrays. Tapping a tile opens the matching test activity through
 * IntentData. When no user info is stored, the tapped position is saved in clickId and login
 * starts with request code 11; onActivityResult then replays the same tap after a successful
 * login. The last tile has no activity and shows a toast.
 */
package com.weldanix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.AbsFragment;
import com.bridanor.android.UserConfig;
import com.weldanix.test.Test_blood;
import com.weldanix.test.Test_bmi;
import com.weldanix.test.Test_constel;
import com.weldanix.test.Test_evil;
import com.weldanix.test.Test_life;
import com.weldanix.test.Test_mental;
import com.weldanix.test.Test_tzbs;
import com.weldanix.test.Test_work;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

public class Fragment4 extends AbsFragment {
	/**
	 * Titles and images are paired by index. PictureAdapter loops over images.length, so titles
	 * needs at least as many entries; both arrays hold nine.
	 */
	private String[] titles = { "血压计", "中医体质", "健康生活", "身高体重", "心理健康", "事业测试", "暗恋指数",
			"腹黑测试", "血糖仪" };
	private ImageView test_top;
	private int[] images = { R.drawable.icon_xue, R.drawable.icon_tizhi,
			R.drawable.icon_life, R.drawable.icon_bmi, R.drawable.icon_mental,
			R.drawable.icon_work, R.drawable.icon_constel, R.drawable.icon_evil,
			R.drawable.icon_tang };

	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg4);
		initTitleBar(R.id.title_bar, "自测");
		initText();
	}

	public void initText() {
		test_top = (ImageView) findViewById(R.id.test_top);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The banner height is three fifths of the screen width in integer arithmetic, so a
		// 1080-pixel width gives a 648-pixel height.
		test_top.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels,
				dm.widthPixels * 3 / 5));
		gridView = (GridView) findViewById(R.id.grid_test);
		final PictureAdapter adapter = new PictureAdapter(titles, images,
				getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Log.i("TestActivity", "Position:" + position);
				// Login is judged only by whether USER_INFO is stored; null counts as logged out.
				loginInfo = UserConfig.get(UserConfig.USER_INFO);
				if (loginInfo == null) {
					// The position is saved so that onActivityResult can open the same test once
					// login succeeds.
					clickId = position;
					final Intent login = new Intent(
							getActivity().getApplicationContext(), LoginActivity.class);
					startActivityForResult(login, 11);

				} else {
					IntentData(position);
				}

			}

		});

	}

	/**
	 * Positions 0 to 7 map to test activities. Position 8, the ninth tile, and any other value
	 * fall to the default toast. The parameter hides the clickId field of the same name.
	 */
	public void IntentData(int clickId) {
		Intent intent = null;
		switch (clickId) {
		case 0:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_blood.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_tzbs.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_life.class);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_bmi.class);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_mental.class);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_work.class);
			startActivity(intent);
			break;
		case 6:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_constel.class);
			startActivity(intent);
			break;
		case 7:
			intent = new Intent(getActivity().getApplicationContext(),
					Test_evil.class);
			startActivity(intent);
			break;
		default:
			Toast.makeText(getActivity().getApplicationContext(), "该功能即将开放", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Intent1 to Intent6 each open the same activity as IntentData cases 0 to 5.
	 */
	public void Intent1() {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				Test_blood.class);
		startActivity(intent);
	}

	public void Intent2() {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				Test_tzbs.class);
		startActivity(intent);
	}

	public void Intent3() {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				Test_life.class);
		startActivity(intent);
	}

	public void Intent4() {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				Test_bmi.class);
		startActivity(intent);
	}

	public void Intent5() {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				Test_mental.class);
		startActivity(intent);
	}

	public void Intent6() {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				Test_work.class);
		startActivity(intent);
	}

	/**
	 * Holds the two child views of a grid cell, so a recycled cell skips the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView image;
		public TextView title;

	}

	class PictureAdapter extends BaseAdapter {

		private List<Picture> pictures = new ArrayList<Picture>();

		private LayoutInflater inflater;

		/**
		 * The links argument carries the tile titles, and each Picture pairs titles[i] with
		 * images[i].
		 */
		public PictureAdapter(String[] links, int[] images, Context context) {
			inflater = LayoutInflater.from(context);
			for (int i = 0; i < images.length; i++) {
				Picture picture = new Picture(links[i], images[i]);
				pictures.add(picture);
			}
		}

		public int getCount() {
			return pictures != null ? pictures.size() : 0;
		}

		public Object getItem(int position) {
			return pictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A new cell is inflated only when no recycled view is passed in, and its holder is
			// stored as the view tag for later reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_test, null);

				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.test_item_name);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.test_item_img);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.title.setText(pictures.get(position).getTitle());
			viewHolder.image.setImageResource(pictures.get(position)
					.getImageId());

			return convertView;
		}
	}

	/**
	 * An immutable title and icon pair; the no-argument constructor leaves the title null and the
	 * icon id 0.
	 */
	class Picture {
		private String title1;
		private int imageid;

		public Picture() {

		}

		public int getImageId() {
			return imageid;
		}

		public CharSequence getTitle() {
			return title1;
		}

		public Picture(String title, int imageId) {
			this.title1 = title;
			this.imageid = imageId;
		}

	}

	protected JsonNode loginInfo;
	protected int clickId;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 11 is handled, and within it only LOGIN_FAIL and LOGIN_SUCCESS; any other
		// result code does nothing. On success the tap saved in clickId is replayed.
		switch (requestCode) {
		case 11:
			switch (resultCode) {
			case LoginActivity.LOGIN_FAIL: // 登录失败
				Toast("登录失败!");
				break;

			case LoginActivity.LOGIN_SUCCESS: // 登录成功
				Toast("登录成功");
				IntentData(clickId);
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

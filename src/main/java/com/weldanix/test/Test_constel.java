/*
 * Constellation picker for the crush-index test: a grid of twelve signs in which each tapped cell
 * opens the result screen with its position. NAMES and images must stay in the same order. That
 * position is also the index into the result screen's tables, so their order must match as well.
 */
package com.weldanix.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bridanor.android.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garneto.activity.R;

/**
 * 暗恋指数测试：选择星座，查看结果（Test_constel_result）
 */
public class Test_constel extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Public so the result screen can show the name for the chosen position.
	 */
	public static final String[] NAMES = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座", "水瓶座", "双鱼座" };
	private int[] images = { R.drawable.baiyang, R.drawable.jinniu, R.drawable.shuangzi, R.drawable.juxie,
			R.drawable.shizi, R.drawable.chunv, R.drawable.tianping, R.drawable.tianxie, R.drawable.sheshou,
			R.drawable.mojie, R.drawable.shuiping, R.drawable.shuangyu };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_constel);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "暗恋指数");
		((TextView) findViewById(R.id.cons_text)).setText("选择他（她）的星座，看看你的暗恋成功指数有多高");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// One map per sign; its img and name keys are the ones the adapter binds to the cell's
		// image and text views.
		for (int i = 0; i < NAMES.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", images[i]);
			item.put("name", NAMES[i]);
			items.add(item);
		}
		GridView grid = (GridView) findViewById(R.id.grid_constel);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.list_test, new String[] { "img", "name" },
				new int[] { R.id.test_item_img, R.id.test_item_name }));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, Test_constel_result.class);
		// The grid has no header, so positions 0 to 11 map directly onto NAMES.
		intent.putExtra("constel", position);
		startActivity(intent);
	}
}

/*
 * Shows eleven picture quizzes as pages in a ViewPager, with a row of tab labels and a sliding
 * indicator image under it. initView inflates eleven page layouts into a list and hands it to
 * MyPagerAdapter, and InitTextView wires each tab label to jump to its page. While pages scroll,
 * tabMove shifts the indicator using widths that onWindowFocusChanged measures once after layout.
 * When a page is selected, its title, picture and description are refilled from three parallel
 * arrays indexed by position, and for most pages the adapter attaches answer buttons that swap in
 * a result text. The title bar's menu button is made visible only on the last page and opens a
 * dialog that finishes the activity.
 */
package com.weldanix.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridanor.android.Activity;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.R;

public class Test_mental extends Activity {

	/**
	 * Tab labels, where t1 leads to page 0 and t11 to page 10; InitTextView must run after
	 * setContentView so the lookups find them.
	 */
	private TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11;
	private ViewPager mPager;// 页卡内容
	private ArrayList<View> listViews; // Tab页面列表
	private ImageView imageView;// 动画图片
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Both widths stay 0 until the first window focus change, so tabMove depends on
	 * onWindowFocusChanged having run first.
	 */
	private Integer imageViewW = 0;
	private Integer viewPagerW = 0;
	/**
	 * Ensures the widths are measured and the indicator is sized only once, not on every focus
	 * change.
	 */
	private boolean isFirst = true;
	protected String str;

	/**
	 * title_text, images and content_text are parallel arrays read by page position in
	 * onPageSelected, so each must keep one entry per inflated page, eleven in all.
	 */
	private String[] title_text = { "1. 是兔子还是鸭子？", "2. 你喜欢哪张脸？",
			"3. 直线还是曲线", "4. 哪些数字看不见？", "5. A和B的颜色一样么？",
			"6. 压力测试，黑点多还是白点多？", "7. 第一眼看到的是什么？",
			"8. 你能看到多少张脸？", "9. 迷宫---职业测试题", "10. 压力测试题", "11. 感情波动测试题" };
	private int[] images = { R.drawable.mantel01, R.drawable.mantel02,
			R.drawable.mantel03, R.drawable.mantel04, R.drawable.mantel05,
			R.drawable.mantel06, R.drawable.mantel07, R.drawable.mantel08,
			R.drawable.mantel09, R.drawable.mantel10, R.drawable.mantel11 };
	private String[] content_text = {
			"【测测你是男是女，据说很准】有些男人，性格中有女人的特质；有些女人，性格中有男人的特质。测试一下，你是纯正的男人（或女人）吗？",
			"这两张脸都是合成的，左边一张是由8个小脚女人的脸合并而成；右边这个是8个大脚女人的脸合成的。通常，小脚女人有着更为漂亮的脸蛋。这一结论是纽约奥尔巴尼大学进化心理学家Jeremy Atkinson引导的实验中得出的。",
			"你还是单纯的你吗？你能看出几条笔直的横线？",
			"不能看到某个圆圈中的数字，就说明某方面潜伏问题",
			"你认为A和B所在方格颜色相同吗？",
			"【心理测试】心理压力越大，黑色小点闪动得就越快，该死的小黑点还是安静点吧！",
			"【测试你潜在是天使还是魔鬼！】第一眼看到什么，说明你潜在是什么？",
			"【测试你的智力】你能看道多少张脸呢？ ",
			"走出迷宫，你适合什么职业？",
			"【压力测试图】你从上面的图中能看到波动吗？",
			"看着这个图，眼睛绕图三周转，如果看到了心在动，说明半年之内你的感情生活发生了一些比较重大的变化。" };

	/**
	 * initView must run before InitTextView, because the tab listeners call mPager.setCurrentItem
	 * and need mPager to be set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_metal);
		setRightTouchFinish(false);
		this.initTitleBar(R.id.title_bar, "心理测试");
		// Hidden at start because page 0 is shown first and the menu button is only meant for the
		// last page.
		this.getTitleBar().getMenuButton().setVisibility(View.INVISIBLE);
		initView();
		InitTextView();
	}

	/**
	 * 初始化ViewPager
	 */
	public void initView() {

		mPager = (ViewPager) findViewById(R.id.mental_Pager);

		// 动画图片
		imageView = (ImageView) findViewById(R.id.imageView_tiao);
		layoutParams = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();

		// 初始化Tab页面列表
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.test_mental1, null));
		listViews.add(mInflater.inflate(R.layout.test_mental2, null));
		listViews.add(mInflater.inflate(R.layout.test_mental3, null));
		listViews.add(mInflater.inflate(R.layout.test_mental4, null));
		listViews.add(mInflater.inflate(R.layout.test_mental5, null));
		listViews.add(mInflater.inflate(R.layout.test_mental6, null));
		listViews.add(mInflater.inflate(R.layout.test_mental7, null));
		listViews.add(mInflater.inflate(R.layout.test_mental8, null));
		listViews.add(mInflater.inflate(R.layout.test_mental9, null));
		listViews.add(mInflater.inflate(R.layout.test_mental10, null));
		listViews.add(mInflater.inflate(R.layout.test_mental11, null));

		// The adapter keeps this same list, so each page View is created once here and reused
		// whenever the pager adds it again.
		mPager.setAdapter(new MyPagerAdapter(listViews));// 绑定适配器
		// This margin is added to the pager width in onWindowFocusChanged, so a full page step in
		// scroll pixels is page width plus 20.
		mPager.setPageMargin(20);
		mPager.setCurrentItem(0);// 默认显示第一页
		// 监听事件
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d("k", "onPageSelected - " + position);
				// Gets the already inflated page from listViews, so the text set here stays on
				// that View even after the adapter detaches it and attaches it again.
				View v = listViews.get(position);

				TextView editText = (TextView) v.findViewById(R.id.mentaltext);
				ImageView image = (ImageView) v.findViewById(R.id.mental_image);
				TextView texttitle = (TextView) v.findViewById(R.id.mental_title);
				texttitle.setText(title_text[position]);
				image.setImageResource(images[position]);
				editText.setText(content_text[position]);
				// Position 10 is the last page; only there is the menu button shown, and every
				// other selection hides it again.
				switch (position) {
				case 10:
					getTitleBar().getMenuButton().setVisibility(
							View.VISIBLE);
					break;

				default:
					getTitleBar().getMenuButton().setVisibility(
							View.INVISIBLE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The offset in pixels is in the same units as viewPagerW.
				tabMove(position, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * Each listener stores a fixed page index; tapping a label calls setCurrentItem, and the
	 * scroll that follows moves the indicator through onPageScrolled.
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.textview_01);
		t2 = (TextView) findViewById(R.id.textview_02);
		t3 = (TextView) findViewById(R.id.textview_03);
		t4 = (TextView) findViewById(R.id.textview_04);
		t5 = (TextView) findViewById(R.id.textview_05);
		t6 = (TextView) findViewById(R.id.textview_06);
		t7 = (TextView) findViewById(R.id.textview_07);
		t8 = (TextView) findViewById(R.id.textview_08);
		t9 = (TextView) findViewById(R.id.textview_09);
		t10 = (TextView) findViewById(R.id.textview_10);
		t11 = (TextView) findViewById(R.id.textview_11);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		t5.setOnClickListener(new MyOnClickListener(4));
		t6.setOnClickListener(new MyOnClickListener(5));
		t7.setOnClickListener(new MyOnClickListener(6));
		t8.setOnClickListener(new MyOnClickListener(7));
		t9.setOnClickListener(new MyOnClickListener(8));
		t10.setOnClickListener(new MyOnClickListener(9));
		t11.setOnClickListener(new MyOnClickListener(10));

	}

	@Override
	public boolean onBackClick(View button) {
		return super.onBackClick(button);
	}

	/**
	 * The dialog is only shown here; the activity closes only when the positive button is pressed,
	 * and the method still returns the superclass result at once.
	 */
	@Override
	public boolean onMenuClick(View button) {

		new AlertDialog.Builder(Test_mental.this).setMessage("完成测试")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getApplicationContext(), "谢谢您的使用！",
								Toast.LENGTH_LONG).show();
						// Closes the whole quiz screen after the thank-you toast has been queued.
						finish();
					}
				}).show();

		return super.onMenuClick(button);
	}

	/**
	 * 动画效果
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views have real widths only after layout, which is why the measurement waits for the
		// window to gain focus instead of happening in onCreate.
		if (isFirst) {
			isFirst = false;

			// The indicator gets the width of the first tab label, and each full page scrolled
			// moves it by that same width.
			Integer value = t1.getWidth();
			viewPagerW = mPager.getWidth() + mPager.getPageMargin();
			imageViewW = value;
			layoutParams.width = imageViewW;
			imageView.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Left margin of the indicator in pixels, recomputed on every scroll callback.
	 */
	private int moveI;// imageView左侧的位置
	/**
	 * Maps pager scroll to indicator position: whole pages times indicator width plus the fraction
	 * of the current page step scrolled. Example: imageViewW 100, viewPagerW 740, pos 2, len 370
	 * gives 200 + 370/740*100 = 250.
	 */
	private void tabMove(int pos, int len) {
		// 位移
		moveI = (int) (imageViewW * pos + (double) len / viewPagerW
				* imageViewW);

		layoutParams.leftMargin = moveI;
		imageView.setLayoutParams(layoutParams);
	}
/**
 * Serves the prebuilt page Views by position, with each View also acting as its own page key, and
 * binds quiz answer buttons when a page is attached.
 */
public class MyPagerAdapter extends PagerAdapter {
	/**
	 * COLOR marks the chosen answer button and COLOR0 the other one of the pair.
	 */
	private final int COLOR = Color.parseColor("#787878");
	private final int COLOR0 = Color.parseColor("#cccccc");
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Only detaches the View from the pager; it stays in mListViews, so a later
		 * instantiateItem can add the same object back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The page count follows the list size, eleven as built in initView.
			return mListViews.size();
		}

		/**
		 * Adds the stored View for the position and, for pages 0 to 4 and 6 to 9, sets up answer
		 * buttons whose clicks colour the choice and replace the description with a result. Pages
		 * 5 and 10 get no answer handlers here.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// Page 0 also fills its title, picture and description here, since onPageSelected does
			// not fire for the page shown when the pager first opens.
			if (position == 0) {
				final TextView texttitle = (TextView) container
						.findViewById(R.id.mental_title);

				final ImageView image = (ImageView) container
						.findViewById(R.id.mental_image);

				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);

				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				final TextView btn2 = (TextView) container
						.findViewById(R.id.mental_2);
				textcontent
						.setText("【测测你是男是女，据说很准】有些男人，性格中有女人的特质；有些女人，性格中有男人的特质。测试一下，你是纯正的男人（或女人）吗？");
				texttitle.setText("1. 是兔子还是鸭子？");
				btn1.setText("选择鸭子");
				btn2.setText("选择兔子");
				image.setImageResource(R.drawable.mantel01);
				// The two click handlers mirror each other: the clicked button takes COLOR, the
				// other COLOR0, and the description switches to that choice's result.
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						btn2.setBackgroundColor(COLOR0);
						textcontent.setText("凡是第一眼看上图是鸭子的，就是男人特质多一点。");
					}
				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setBackgroundColor(COLOR);
						btn1.setBackgroundColor(COLOR0);
						textcontent.setText("凡是第一眼看到是兔子的，就是女人特质多一点。");
					}
				});

			}
			/*** 第一页 ***/
			/*** 第二页 ***/
			if (position == 1) {
				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				final TextView btn2 = (TextView) container
						.findViewById(R.id.mental_2);
				btn1.setText("选择左边");
				btn2.setText("选择右边");
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						btn2.setBackgroundColor(COLOR0);
						textcontent.setText("你的喜好和广大男人们的喜好是一致的。");
					}

				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setBackgroundColor(COLOR);
						btn1.setBackgroundColor(COLOR0);
						textcontent.setText("你的喜好异于常人。");
					}
				});

			}
			/*** 第二页 ***/
			/*** 第三页 ***/

			if (position == 2) {
				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				final TextView btn2 = (TextView) container
						.findViewById(R.id.mental_2);
				btn1.setText("直线");
				btn2.setText("曲线");
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						btn2.setBackgroundColor(COLOR0);
						textcontent.setText("你的心很单纯，很纯净。在现在这样物欲横流的社会背景下这是很难得的，请继续保持你的这份纯净吧。");
					}
				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setBackgroundColor(COLOR);
						btn1.setBackgroundColor(COLOR0);
						textcontent.setText("图里的横线都是平行的！涉世越深的人，受社会侵蚀越严重，看到的直线越变形。");
					}
				});
			}

			/*** 第三页 ***/
			/*** 第四页 ***/
			if (position == 3) {

				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				// Pages with a single button only colour that button, since there is no second
				// choice to reset.
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						textcontent
								.setText("不见1：侵略性强。\n不见2：智力较低。\n不见3：生活放荡败坏。\n不见4：倾向暴力。\n不见5：可能轻易被同性吸引。\n不见6：可能轻易会精神分裂，需要额外的关注。（ps：1是25，2是29，3是45，4是56，5是64，6是8。)");
					}
				});
			}
			/*** 第四页 ***/
			/*** 第五页 ***/
			if (position == 4) {

				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						textcontent.setText("据说全世界只有0.003%的人和photoshop能看出它们的颜色是相同的。");
					}
				});
			}
			/*** 第五页 ***/
			/*** 第七页 ***/
			if (position == 6) {
				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				final TextView btn2 = (TextView) container
						.findViewById(R.id.mental_2);
				btn1.setText("白色图案");
				btn2.setText("黑色图案");
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						btn2.setBackgroundColor(COLOR0);
						textcontent.setText("你的心中'善'的一面占据了上风。");
					}
				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setBackgroundColor(COLOR);
						btn1.setBackgroundColor(COLOR0);
						textcontent.setText("你的心中潜藏着魔鬼，遇事需谨慎！");
					}
				});
			}
			/*** 第七页 ***/
			/*** 第八页 ***/
			if (position == 7) {
				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						textcontent
								.setText("1—3张：轻度弱智；\n3—6张：正常人；\n7—10张：超与常人；\n11—15张：天才！");
					}
				});
			}
			/*** 第八页 ***/
			/*** 第九页 ***/
			if (position == 8) {
				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						textcontent.setText("终点A的人适合职业：po.lice、教练、作家。\n"
								+ "终点B的人适合职业：漫画家、会计、导演、设计师。 \n"
								+ "终点C的人适合职业：领导、律师、指挥。\n"
								+ "终点D的人适合职业：医生、教师、歌手、记者、工人。\n"
								+ "终点E的人适合职业：演员、司机、商人、基层管理人员。");
					}
				});
			}
			/*** 第九页 ***/
			/*** 第十页 ***/
			if (position == 9) {
				final TextView textcontent = (TextView) container
						.findViewById(R.id.mentaltext);
				final TextView btn1 = (TextView) container
						.findViewById(R.id.mental_1);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn1.setBackgroundColor(COLOR);
						textcontent.setText("1、如果看到波涛汹涌，那么请马上休假；\n"
								+ "2、如果你看到微波荡漾，请小休几日；\n"
								+ "3、如果看到很多颗榛子，请继续为人民币服务。"

						);
					}
				});
			}
			/*** 第十页 ***/
			if (position == 10) {
				// Shows the menu button when the last page is attached; onPageSelected handles it
				// again when that page is actually selected.
				getTitleBar().getMenuButton().setVisibility(
						View.VISIBLE);
			}
			// Returning the View itself is what lets isViewFromObject match pages by identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Page keys are the View objects returned by instantiateItem, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}
	/**
	 * Holds the page index for one tab label, fixed when the listener is built.
	 */
	public class MyOnClickListener implements View.OnClickListener {// 点击标签切换页面

		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {

			// Switches the pager to the stored page, which fires the scroll and selection
			// callbacks set up in initView.
			mPager.setCurrentItem(index);

		}
	}
}

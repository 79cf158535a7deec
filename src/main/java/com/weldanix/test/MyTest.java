/*
 * Holds self-test results: constitution scores for each instance, lifestyle scores in one static
 * array shared by every instance, and the nine advice texts in a fixed order.
 */
package com.weldanix.test;

/**
 * 自测结果：体质辨识的得分与调养建议，健康生活方式的得分
 */
public class MyTest {
	/** 健康生活方式：问卷页与结果页各自 new MyTest，所以放在静态字段 */
	private static int[] resultLife;

	/**
	 * Constitution scores for this instance only; null until setResult.
	 */
	private int[] result;

	/** 调养建议，顺序：气虚、阳虚、阴虚、痰湿、湿热、血瘀、气郁、特禀、平和 */
	private static final String[] GUIDE = {
			"气虚质：宜吃益气健脾的食物，如山药、小米、大枣；起居有常，避免过度劳累；运动以散步、太极等柔和项目为主。",
			"阳虚质：宜吃温阳的食物，如羊肉、韭菜、生姜，少吃生冷；注意保暖，尤其是腰背和下肢；多晒太阳，适当慢跑。",
			"阴虚质：宜吃滋阴的食物，如百合、银耳、梨，少吃辛辣燥热；保证睡眠，避免熬夜；运动不宜大汗，可选游泳、瑜伽。",
			"痰湿质：饮食宜清淡，少吃肥甘厚味和甜食，控制饮酒；居处避免潮湿；坚持长期的有氧运动，控制体重。",
			"湿热质：饮食宜清淡，多吃绿豆、冬瓜、苦瓜，忌辛辣油腻和烟酒；保持二便通畅；适合强度较大的运动，如跑步、球类。",
			"血瘀质：宜吃活血的食物，如山楂、黑木耳、玫瑰花茶；保持心情舒畅；多做促进血液循环的运动，如舞蹈、健身操。",
			"气郁质：宜吃行气解郁的食物，如佛手、柑橘、萝卜；多参加社交和户外活动，培养兴趣爱好；保持规律作息。",
			"特禀质：饮食宜均衡，避免已知的过敏食物和接触过敏原；季节交替时注意防护；适度锻炼，增强体质。",
			"平和质：体质良好，饮食有节，劳逸结合，保持规律作息和适量运动，继续保持良好的生活习惯。" };

	public int[] getResult() {
		return result;
	}

	public void setResult(int[] result) {
		this.result = result;
	}

	public int[] getResultLife() {
		return resultLife;
	}

	/**
	 * Writes the shared static array, so getResultLife on every instance returns it.
	 */
	public void setResultLife(int[] result) {
		resultLife = result;
	}

	public String[] getGuide() {
		return GUIDE;
	}
}

/*
 * Holds the server endpoint URLs as static final string constants, grouped into nested classes by
 * feature, each built by joining a base address to a controller/action path. Every value is a
 * compile-time constant, so Java inlines it into the classes that read it, and an edit to SERVER
 * or SERVER_INTERFACE only takes effect in classes recompiled against the new value. Most
 * endpoints end with a slash; for example, ZIXUN.INFO is SERVER followed by
 * /index2.php?s=/interfaces/Zixun/info/id/. Some constants in different groups hold the same
 * string, such as GOODS.BUY_LIST and AUCTION.LIST, or USER.SPLASH_REGISTER and TEST.BUY_BLOOD, so
 * changing one does not move the other.
 */
package net.garneto.activity;

/**
 *  用于接口地址维护
 */
public class Urls {

	/**
	 * 银联请求服务器
	 */
	public static final String YINLIAN = "http://www.service.example/unionpay.php/AppConsume/pay/";// 正式

	/**
	 * 同一服务器以下用于请求数据的网址
	 */
	public static final String SERVER = "http://www.service.example";
	/**
	 * Everything after ?s= is the query string. The controller/action paths added to this prefix,
	 * such as User/login/, therefore travel inside the s parameter value and not in the URL path,
	 * and anything a caller adds after them is also part of that value.
	 */
	public static final String SERVER_INTERFACE = SERVER + "/index2.php?s=/interfaces/";// 新
	/**
	 * The older entry point takes controller/action as path segments after interface.php, not as a
	 * query parameter. The two prefixes are therefore not interchangeable for the same path.
	 */
	public static final String SERVER_INTERFACE_OLD = SERVER + "/interface.php/";// 旧
	/**
	 * Built from SERVER with its own literal /interface.php/ and not from SERVER_INTERFACE_OLD, so
	 * changing that constant does not move this one. It is also separate from USER.UPDATE_PICTURE,
	 * which goes through the newer entry point.
	 */
	public static final String UPDATE_PICTURE = SERVER + "/interface.php/File/uploadPicture/";// 未迭代种
	/**
	 * A single slash. The list URLs in this class already end with one, so appending SPLIST
	 * directly to such a base gives a doubled slash.
	 */
	public static final String SPLIST = "/";// 用于列表分页

	// 接口常量设置======================================================================
	/**
	 * 添加
	 */
	public static final String ACTION_ADD = "add";
	/**
	 * 更新修改资源
	 */
	public static final String ACTION_SAVE = "save";
	/**
	 * 删除
	 */
	public static final String ACTION_DEL = "del";
	/**
	 * 列表
	 */
	public static final String ACTION_LIST = "lists";
	/**
	 * 请求单个信息
	 */
	public static final String ACTION_INFO = "info";

	// 不同项目接口维护======================================================================
	/**
	 * 微信项目接口
	 */
	public final static class SPLASH {
		/**
		 * The nested class and its field share a name, so the full reference is
		 * Urls.SPLASH.SPLASH. It resolves to SERVER_INTERFACE plus Slide/lists/.
		 */
		public static final String SPLASH = SERVER_INTERFACE + "Slide/lists/";
	};

	/**
	 * 微信项目接口
	 */
	public final static class WEATHER {
		/**
		 * Unlike the other endpoints, this one bypasses both PHP entry points and has no trailing
		 * slash, so anything added to it needs its own separator or query string.
		 */
		public static final String WEATHER = SERVER + "/weather.php";
	};

	/**
	 * 信息项目接口
	 */
	public final static class ZIXUN {
		/**
		 * 列表
		 */
		public static final String LIST = SERVER_INTERFACE + "Zixun/lists/";
		/**
		 * 查询单条信息
		 */
		public static final String INFO = SERVER_INTERFACE + "Zixun/info/id/";
		/**
		 * 分类列表
		 */
		public static final String CATEGORY = SERVER_INTERFACE + "Category/lists/";
		/**
		 * 栏目列表
		 */
		public static final String CATEGORY_LIST = SERVER_INTERFACE + "Zixun/category_list/";

		/**
		 * Search goes through the Document controller, as does the comment-sending endpoint below,
		 * while the list and info entries in this group use Zixun.
		 */
		public static final String SEARCH = SERVER_INTERFACE + "Document/search/";

		/************** 添加评论 *******************/
		/**
		 * 发送评论
		 */
		public static final String SEND_PINGLUN = SERVER_INTERFACE + "Document/comment_add/";
		/**
		 * 获得评论
		 */
		public static final String GET_PINGLUN = SERVER_INTERFACE + "Zixun/comment_lists/";
		/**
		 * Favorite add and cancel for this group use Document/favor/ and Document/cancel_favor/,
		 * while GOODS and JIANGHU have their own pairs under Goods and Circle.
		 */
		public static final String COLLECT_ADD = SERVER_INTERFACE + "Document/favor/";
		/**
		 * Neither endpoint in this pair has an id segment, unlike INFO above, which ends in id/.
		 */
		public static final String COLLECT_DEL = SERVER_INTERFACE + "Document/cancel_favor/";
	};

	/**
	 * 商品相关接口
	 */
	public final static class GOODS {
		/**
		 * 商品信息
		 */
		public static final String INFO = SERVER_INTERFACE + "Goods/info/id/";
		/**
		 * 添加收藏
		 */
		public static final String FAVOR = SERVER_INTERFACE + "Goods/favor/";
		/**
		 * 删除收藏
		 */
		public static final String CANCEL_FAVOR = SERVER_INTERFACE + "Goods/cancel_favor/";
		/**
		 * 秒杀列表
		 */
		public final static String BUY_LIST = SERVER_INTERFACE + "ZeroArea/lists/";
		/**
		 * 秒杀商品信息
		 */
		public final static String BUY_INFO = SERVER_INTERFACE + "ZeroArea/info/id/";
	};

	/**
	 * 拍卖相关接口
	 */
	public final static class AUCTION {
		/**
		 * 拍卖商品列表
		 */
		public final static String LIST = SERVER_INTERFACE + "ZeroArea/lists/";
		/**
		 * 拍卖商品信息
		 */
		public final static String INFO = SERVER_INTERFACE + "ZeroArea/info/id/";
		/**
		 * 拍卖出价
		 */
		public final static String AUCTION = SERVER_INTERFACE + "ZeroArea/auction/id/";
	};

	/**
	 * 购物车相关接口
	 */
	public static final class SHOPCART {
		/**
		 * The action segments here are literals that match ACTION_ADD, ACTION_LIST and ACTION_DEL,
		 * so editing those constants leaves these URLs unchanged.
		 */
		public final static String ADD = SERVER_INTERFACE + "Shopcart/add/";
		/**
		 * Uses the plural lists, the same spelling as ACTION_LIST and the other list endpoints.
		 */
		public final static String LIST = SERVER_INTERFACE + "Shopcart/lists/";
		/**
		 * Same Shopcart controller; the modify_nums and clear actions below have no matching
		 * ACTION_ constant.
		 */
		public final static String DEL = SERVER_INTERFACE + "Shopcart/del/";
		/**
		 * 修改数量
		 */
		public final static String CHANGE = SERVER_INTERFACE + "Shopcart/modify_nums/";
		/**
		 * 清空购物车
		 */
		public final static String CLEAR = SERVER_INTERFACE + "Shopcart/clear/";
	};

	/**
	 * 用户地址相关接口
	 */
	public static final class ORDERADDR {
		/**
		 *
		 * 获取收货地址列表
		 */
		public final static String LIST = SERVER_INTERFACE + "OrderAddress/lists/";
		/**
		 * 修改收货地址
		 */
		public final static String SAVE = SERVER_INTERFACE + "OrderAddress/save/";
		/**
		 * 删除收货地址
		 */
		public final static String DEL = SERVER_INTERFACE + "OrderAddress/del/";
		/**
		 * 添加地址
		 */
		public final static String ADD = SERVER_INTERFACE + "OrderAddress/add/";

	};

	/**
	 * 用户订单相关接口
	 */
	public static final class ORDER {
		/**
		 * 订单列表
		 */
		public final static String LIST = SERVER_INTERFACE + "Order/lists/";
		/**
		 * 订单信息
		 */
		public final static String INFO = SERVER_INTERFACE + "Order/info/";
		/**
		 * 订单确认
		 */
		public final static String SAVE = SERVER_INTERFACE + "Order/confirm/";
		/**
		 * 订单修改
		 */
		public final static String CHANGE = SERVER_INTERFACE + "Order/modify/";
		/**
		 * 订单删除
		 */
		public final static String DEL = SERVER_INTERFACE + "Order/del/";
		/**
		 * 订单添加
		 */
		public final static String ADD = SERVER_INTERFACE + "Order/add/";
		/**
		 * 提交支付
		 */
		public final static String GO_BUY = SERVER_INTERFACE + "Order/goPay/";

	};

	/**
	 * 公共接口
	 */
	public static final class PUBLIC {
		/**
		 * 商家列表
		 */
		public static final String SELLER = SERVER_INTERFACE + "Public/lists/table/seller/";

	};

	/**
	 * 版本相关
	 */
	public static final class VERSION {
		/**
		 * 获取版本号
		 */
		public static final String GET_CODE = SERVER_INTERFACE + "App/check_update/";
		/**
		 * 下载版本
		 */
		public static final String DOWNLOAD = SERVER + "/Uploads/Download/";
	};

	/**
	 * 江湖相关接口
	 */
	public static final class JIANGHU {
		/**
		 * 江湖学校分类列表
		 */
		public static final String JHFENLEI = SERVER_INTERFACE + "Circle/category_list/";
		/**
		 * 精彩列表
		 */
		public static final String JINGCAI_LIST = SERVER_INTERFACE + "Circle/article_list/";
		/**
		 * 我的贴子
		 */
		public static final String MY_POST_LIST = SERVER_INTERFACE + "User/article_lists/";
		/**
		 * 帖子列表
		 */
		public static final String ESSAY_LIST = SERVER_INTERFACE + "Circle/article_list/";
		/**
		 * 添加收藏
		 */
		public static final String ESSAY_COLLECT_ADD = SERVER_INTERFACE + "Circle/favor/";
		/**
		 * 删除收藏
		 */
		public static final String ESSAY_COLLECT_DEL = SERVER_INTERFACE + "Circle/cancel_favor/";
		/**
		 * 学校列表
		 */
		public static final String SCHOOL_LIST = SERVER_INTERFACE + "Circle/lists/";
		/**
		 * 创建新帖
		 */
		public static final String ESSAY_CREAT = SERVER_INTERFACE + "Circle/article_add/";
		/**
		 * 添加学校
		 */
		public static final String SCHOOL_ADD = SERVER_INTERFACE + "Circle/add_circle/";
		/**
		 * 我的创建的学校列表
		 */
		public static final String MY_SCH_LIST = SERVER_INTERFACE + "Circle/my_add_circle/";
		/**
		 * 创建新学校
		 */
		public static final String SCHOOL_CREAT = SERVER_INTERFACE + "Circle/add/";
		/**
		 * 退出学校
		 */
		public static final String SCHOOL_EXIT = SERVER_INTERFACE + "Circle/exit_circle/";
		/**
		 * 查询帖子信息
		 */
		public static final String ESSAY_INFO = SERVER_INTERFACE + "Document/info/";
		/**
		 * 学校信息
		 */
		public static final String SCHOOL_INFO = SERVER_INTERFACE + "Circle/info/";
		/**
		 * 学校成员
		 */
		public static final String SCHOOL_MEMBER = SERVER_INTERFACE + "Circle/circle_users/";

		/************** 添加评论 *******************/
		/**
		 * 发送评论
		 */
		public static final String ESSAY_PL_SEND = SERVER_INTERFACE + "Document/comment_add/";
		/**
		 * 获得评论
		 */
		public static final String ESSAY_PL_LIST = SERVER_INTERFACE + "Document/comment_lists/";
	};

	/**
	 * 新陪护相关接口
	 */
	public static final class TEST {
		/**
		 * 血浆列表
		 */
		public static final String BLOOD_LIST = SERVER_INTERFACE + "Blood/lists/";
		/**
		 * 获取检测状态
		 */
		public static final String TEST_STATE = SERVER_INTERFACE + "ZiceCheckDate/index/";
		/**
		 * 发送检测结果
		 */
		public static final String TEST_SEND = SERVER_INTERFACE + "ZiceCheckDate/affirm/";
		/**
		 * 绑定血清编号
		 */
		public static final String GET_BLOOD = SERVER_INTERFACE + "User/getBind/name/BLOOD/";
		/**
		 * 购买血清
		 */
		public static final String BUY_BLOOD = SERVER_INTERFACE + "TextDeal/get_register_deal/";
	};

	/**
	 * 用户操作接口
	 */
	public static final class USER {
		/**
		 * 登录
		 */
		public final static String LOGIN = SERVER_INTERFACE + "User/login/";

		/**
		 * Registration sits on the User controller, while the verification code and password reset
		 * below go through ForgetPwd. The service agreement shares its TextDeal path with
		 * TEST.BUY_BLOOD.
		 */
		public final static String REGISTER = SERVER_INTERFACE + "User/register/";
		/**
		 * 验证码
		 */
		public final static String YZM = SERVER_INTERFACE + "ForgetPwd/get_verify/";
		/**
		 * 注册服务协议
		 */
		public final static String SPLASH_REGISTER = SERVER_INTERFACE + "TextDeal/get_register_deal/";
		/**
		 * 修改密码
		 */
		public final static String CHANGE_PASSWD = SERVER_INTERFACE + "User/modifyPwd/";
		/**
		 * 密码找回
		 */
		public final static String FORGET = SERVER_INTERFACE + "ForgetPwd/index/";
		/**
		 * 上传头像
		 */
		public final static String UPDATE_PICTURE = SERVER_INTERFACE + "User/picture/";
		/**
		 * 获取用户资料
		 */
		public final static String INFO = SERVER_INTERFACE + "User/getInfo/";
		/**
		 * 修改用户信息
		 */
		public final static String MODIFY = SERVER_INTERFACE + "User/modify/";
		/**
		 * 绑定血清
		 */
		public final static String BLOOD_ADD = SERVER_INTERFACE + "User/putBind/";
		/**
		 * 收藏
		 */
		public final static String COLLECT = SERVER_INTERFACE + "User/favor/";
		/**
		 * 简历
		 */
		public final static String RESUME = SERVER_INTERFACE + "User/venture/";
		/**
		 * 分佣 按日期分组信息
		 */
		public final static String RATIO_DATE = SERVER_INTERFACE + "User/my_ratio_group/";
		/**
		 * 分佣 列表
		 */
		public final static String RATIO_LIST = SERVER_INTERFACE + "User/my_ratio/";
		/**
		 * 单个人的账单
		 */
		public final static String RATIO_PERSONAL = SERVER_INTERFACE + "User/my_ratio2/";
		/**
		 * 邀请二维码
		 */
		public final static String CODE = SERVER_INTERFACE + "app/get_phpqrcode/&str=http%3a%2f%2fwww.service.example%2findex2.php%2fInterfaces%2fApp%2fdownload%2finviter%2f";
		/**
		 * 退出
		 */
		public final static String EXIT = SERVER_INTERFACE + "User/loginout/";
	};

	/**
	 * 医伴数据交易相关接口
	 */
	public static final class TEAM {
		/**
		 * 邀请
		 */
		public static final String INVIT = SERVER_INTERFACE + "/Recommend/recom";
		/**
		 * 已下单用户
		 */
		public static final String TEAM_OFF = SERVER_INTERFACE + "/Recommend/recom_yes/";
		/**
		 * 已确认收货用户
		 */
		public static final String TEAM_MY = SERVER_INTERFACE + "/Recommend/recom_ok/";
		/**
		 * 未下单用户
		 */
		public static final String TEAM_NO = SERVER_INTERFACE + "/Recommend/recom_not_you/";
	};
}

/*
 * Holds shared constants as interface fields, which are implicitly public, static and final. Every
 * endpoint string is built by joining a path onto HOST when the interface is initialized, so
 * changing HOST retargets all of them. Endpoints ending in ? expect callers to append query
 * parameters directly.
 */
package com.zalvitor.zhongleyi.utils;

public interface Constant {

    /**
     * 服务器地址
     */
    String HOST = "https://www.shop.example";

    //我的
    String MINE = HOST + "/app/user/user_index.html";

    //版本更新
    String VERSION_UPDATE = HOST + "/mobile/version";

    //登录地址
    String LOGIN = HOST + "/mobile/userLogin";
    //注册地址
    String REGISTERED_POST = HOST + "/mobile/userSignin";
    //忘记密码
    String FORGOT_PASSWORD = HOST + "/mobile/findbackpsw";
    //发送找回密码短信
    String SEND_FORGOT_PASSWORD = HOST + "/mobile/getpswsms?";
    //发送短信验证码
    String SEND_DUAN_XIN = HOST + "/mobile/verificationCode?";
    //商品分类
    String GET_CLASS = HOST + "/mobile/categorylist.index";
    //商品分类一级列表数据
    String CLASS_FRAGMENT = HOST + "/mobile/categorylist";
    //首页数据
    String HOME_INDEX = HOST + "/mobile/index";
    //获取运费
    String GET_EXPRESS = HOST + "/mobile/getFreight";
    //我猜你喜欢
    String GUESS_LIKE = HOST + "/mobile/recommend";
    //获取通知
    String NOTICE = HOST + "/mobile/notice";
    //获取商品详情url
    String PRODUCT = HOST + "/mobile/goodsAndroid";
    //获取购物车列表的url
    String SHOPPING_CART_LIST = HOST + "/mobile/shopcart";
    //添加购物车
    String ADDSHOPCART = HOST + "/mobile/shopcart.add";
    //获取商品运费
    String FREIGHT = HOST + "/mobile/getGoodsFreight";
    //收货地址列表
    String SHIPPING_ADDRESS_LIST = HOST + "/mobile/address";
    //删除购物车
    String DELETE_SHOPPING_CART = HOST + "/mobile/shopcart.delete";
    //更新购物车
    String UPDATE_SHOPPING_CART = HOST + "/mobile/shopcart.update";
    //提交条件，生成订单
    String SUBMIT_TO_CREATE_ORDER = HOST + "/mobile/saveOrder";
    //修改收货地址
    String MODIFY_ADDRESS = HOST + "/mobile/modifyaddr";
    //新建收货地址
    String NEW_ADDRESS = HOST + "/mobile/addaddr";
    //删除收获地址
    String DELETE_ADDRESS = HOST + "/mobile/deleteaddr";
    //确认订单
    String MAKE_SURE_THE_ORDER = HOST + "/mobile/orders";
    //支付宝支付
    String ALIPAY = HOST + "/mobile/alipay";
    //关键词请求
    String SEARCH = HOST + "/mobile/search";

    //是否阅读
    final static String KEY_HAS_READ = "key_has_read";
    //是否已显示引导
    final static String KEY_HAS_GUIDE = "key_has_guide";





    /**
     * TYPE_HEAD to TYPE_FOUR are consecutive values 0 to 4, so they stay distinct from each other.
     */
    int TYPE_HEAD = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
    /**
     * LOGIN_TYPE_SMS equals TYPE_TWO, so the two cannot be told apart if compared in the same
     * check.
     */
    int LOGIN_TYPE_SMS = 2;
}

/*
 * Process-wide holder shared by the cart and checkout screens. One instance, created eagerly,
 * keeps the cart item list together with values passed from one screen to another: the home page's
 * category filter, the chosen address and the buy-now order. The cart methods all walk goodsInfos
 * and read each item's checked flag, so the totals, the count and the selected ids always reflect
 * the current selection.
 */
package com.zalvitor.zhongleyi.ui.base;

import com.zalvitor.zhongleyi.ui.bean.AddressListBean;
import com.zalvitor.zhongleyi.ui.bean.ShoppingCartListBean;
import com.zalvitor.zhongleyi.ui.bean.SureOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车和下单共用的数据: 购物车条目, 首页跳转分类的条件, 收货地址和立即购买的订单
 */
public class ShoppingCartManager {
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static ShoppingCartManager sInstance = new ShoppingCartManager();
    //购物车条目
    public List<ShoppingCartListBean.ShopCartBean> goodsInfos = new ArrayList<>();
    //首页跳转分类页的条件: channelID, category1, category2, category3
    private Map<String, Integer> mMap;
    //选中的收货地址
    private AddressListBean.DetailBean mDetailBean;
    //从地址列表修改的地址
    private AddressListBean.DetailBean mAddressListBean;
    //立即购买的规格组合
    private int mCaseid;
    private String mAttributeValueId;
    //配送方式
    private String mServiceType;
    //立即购买的订单
    private SureOrderBean mSureOrderBean;

    /**
     * Private, so sInstance is the only instance.
     */
    private ShoppingCartManager() {
    }

    public static ShoppingCartManager getInstance() {
        return sInstance;
    }

    /**
     * 选中条目的合计: "money" 现金(Double), "integral" 消费券/乐豆/购水券(Integer)
     */
    public HashMap<String, Object> getMoney() {
        // Both sums start at zero, so an empty cart or one with nothing checked gives 0.0 and 0.
        double money = 0;
        int integral = 0;
        for (ShoppingCartListBean.ShopCartBean bean : goodsInfos) {
            if (!bean.isChecked()) {
                continue;
            }
            int priceType = bean.getPriceType();
            // Cash counts for priceType 12 or 26, and points count for every type except 26, so
            // type 12 adds to both. For example, a checked type 12 item with price 9.5, point 3
            // and quantity 2 adds 19.0 to money and 6 to integral, a type 26 item adds only money,
            // and any other type adds only points.
            if (priceType == 12 || priceType == 26) {
                money += bean.getPrice() * bean.getQuantity();
            }
            if (priceType != 26) {
                integral += bean.getPoint() * bean.getQuantity();
            }
        }
        // The values are boxed as Double and Integer, so callers cast them when reading the
        // "money" and "integral" keys.
        HashMap<String, Object> map = new HashMap<>();
        map.put("money", money);
        map.put("integral", integral);
        return map;
    }

    /**
     * 选中条目的件数
     */
    public Integer getTotalNum() {
        // Counts units, not lines: two checked lines with quantities 2 and 3 give 5.
        int num = 0;
        for (ShoppingCartListBean.ShopCartBean bean : goodsInfos) {
            if (bean.isChecked()) {
                num += bean.getQuantity();
            }
        }
        return num;
    }

    /**
     * Sets every item to the given state, whether it was checked or not.
     */
    public void seletedAllGoodsId(boolean checked) {
        for (ShoppingCartListBean.ShopCartBean bean : goodsInfos) {
            bean.setChecked(checked);
        }
    }

    /**
     * 选中条目的id, 以","隔开
     */
    public String getSelectedGoodsId() {
        StringBuilder ids = new StringBuilder();
        for (ShoppingCartListBean.ShopCartBean bean : goodsInfos) {
            if (bean.isChecked()) {
                // A comma goes before every id except the first, so checked ids 4, 7 and 9 give
                // "4,7,9", and no checked items give an empty string.
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(bean.getId());
            }
        }
        return ids.toString();
    }

    /**
     * Removes only the first item with this id; if none matches, the list is left unchanged.
     */
    public void deleteGoodsId(int id) {
        for (int i = 0; i < goodsInfos.size(); i++) {
            if (goodsInfos.get(i).getId() == id) {
                goodsInfos.remove(i);
                // Returning right after the removal means the loop never goes on with indexes that
                // shifted down.
                return;
            }
        }
    }

    /**
     * Only the cart list is emptied; the filter, address and order fields keep their values.
     */
    public void clear() {
        goodsInfos.clear();
    }

    public Map<String, Integer> getMap() {
        return mMap;
    }

    public void setMap(Map<String, Integer> map) {
        // The map is stored as given, not copied, so later changes the caller makes to it show
        // here.
        mMap = map;
    }

    public AddressListBean.DetailBean getDetailBean() {
        return mDetailBean;
    }

    public void setDetailBean(AddressListBean.DetailBean detailBean) {
        mDetailBean = detailBean;
    }

    public AddressListBean.DetailBean getAddressListBean() {
        return mAddressListBean;
    }

    public int getCaseid() {
        return mCaseid;
    }

    public void setCaseid(int caseid) {
        mCaseid = caseid;
    }

    public void setAttributeValueId(String attributeValueId) {
        mAttributeValueId = attributeValueId;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    public SureOrderBean getSureOrderBean() {
        return mSureOrderBean;
    }

    public void setSureOrderBean(SureOrderBean sureOrderBean) {
        mSureOrderBean = sureOrderBean;
    }
}

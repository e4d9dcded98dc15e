/*
 * Shows a goods category screen in one of two modes: a recommendation grid fetched with OkHttp, or
 * a drop-down filter bar above a paged two-column goods grid fetched through Retrofit. The
 * three-level category panel, the sales sort list and the price sort list each edit the shared
 * options query map. Each of those changes funnels into refreshListData, which resets the page to
 * 1 and replaces the shared goods list held by MyApplication; onLoadMore instead advances count
 * and appends a page through goodsListData. mMap holds the selected position at each category
 * level, with -1 for none, and is filled either from ShoppingCartManager's category ids in
 * refreshTitleData or from panel clicks. EventBus events arrive only between onStart and onStop
 * and either redraw the panel or toggle the free-shipping filter. onCreateView must run first,
 * since it loads the category tree and builds the views and adapters the other methods use.
 */
package com.zalvitor.zhongleyi.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvitor.zhongleyi.EventBusMessage.MessagePackageMail;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.GuessLikeBean;
import com.zalvitor.zhongleyi.model.net.bean.HomeBean;
import com.zalvitor.zhongleyi.model.net.bean.HomeBeanItem;
import com.zalvitor.zhongleyi.model.net.bean.HomeChangeClassBean;
import com.zalvitor.zhongleyi.model.retrofit.GoodsListAPI;
import com.zalvitor.zhongleyi.model.retrofit.GoodsListModel;
import com.zalvitor.zhongleyi.ui.activity.Announcement;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.activity.SearchActivity;
import com.zalvitor.zhongleyi.ui.adapter.GoodsCategoryItemAdapter;
import com.zalvitor.zhongleyi.ui.adapter.GuessLikeRecyclerAdapter;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.event.MessageEvent;
import com.zalvitor.zhongleyi.ui.fragment.adapter.ListDropDownAdapter;
import com.zalvitor.zhongleyi.ui.fragment.adapter.ListOneAdapter;
import com.zalvitor.zhongleyi.ui.fragment.adapter.ListThreeAdapter;
import com.zalvitor.zhongleyi.ui.fragment.adapter.ListTwoAdapter;
import com.zalvitor.zhongleyi.ui.widget.DropDownMenu;
import com.zalvitor.zhongleyi.ui.widget.RefreshRecyclerView;
import com.zalvitor.zhongleyi.utils.RecycleViewDivider;
import com.zalvitor.zhongleyi.utils.WeiboDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @描述 分类页
 */

public class ClassFragment extends Fragment implements RefreshRecyclerView.OnLoadMoreListener {

    DropDownMenu mDropDownMenu;
    /**
     * Tab titles in order: category, sales sort, price, free shipping; headers[1] and headers[2]
     * are written back as tab text when their sort returns to its default entry.
     */
    private String[] headers = {"线上商城", "销量优先", "价格", "包邮"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Sales choices by position: 0 removes the order key, 1 sends order "1".
     */
    private String[] salesSorts = {"默认排序", "销量最高"};
    private ListDropDownAdapter salesAdapter;
    /**
     * Price choices by position: 0 removes the order key, 1 sends order "2" and 2 sends order "3".
     */
    private String[] priceSorts = {"默认排序", "价格最高", "价格最低"};
    private ListDropDownAdapter priceAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private GoodsCategoryItemAdapter mGoodsCategoryItemAdapter;
    private GoodsListModel mGoodsListModel;
    private RecyclerView mGuessLikeRecyclerView;
    private GuessLikeBean mGuessLikeBean;
    private TextView mTvInput;
    private Dialog mWeiboDialog;
    private Context mContext;
    private ListView mLv_province;//省
    private ListView mLv_city;//市
    private ListView mLv_district;//区(县)
    private ListOneAdapter mProvinceAdapter;
    private ListTwoAdapter mCityAdapter;
    private ListThreeAdapter mDistrictAdapter;
    /**
     * Category tree taken from MyApplication's home bean; cities and districts are the child lists
     * of the current province and city, and they are swapped as the panel is clicked or restored.
     */
    private List<HomeBeanItem> provinces;//省的集合
    private List<HomeBeanItem.ListBeanX> cities;//市的集合
    private List<HomeBeanItem.ListBeanX.ListBean> districts;//区（县）的集合
    private HomeBean mHomeBean;
    private ImageButton mIbNotice;//公告
    private ImageButton mIbLeftBack;
    private View mViewOne;
    private View mViewTwo;
    private View mViewThree;
    //省市区三级分类
    public int pId;
    /**
     * cId and dId, like pId, hold the last clicked position at each level; pId and cId also take
     * the path that refreshTitleData selects. They are copied into mMap only when a click reaches
     * a level with no children.
     */
    public int cId;
    public int dId;
    /**
     * Selected position, not id, at each category level under the keys province, city and
     * district, with -1 for no selection; refreshListViewData and refreshTitleData redraw the
     * panel from it.
     */
    private Map<String, Integer> mMap = new ArrayMap<>();

    /**
     * Query parameters passed to getGoodsListData: channelID, index (the page), categoryIdstring,
     * order and assumer; handlers add or remove keys, and each request sends whatever is present
     * at that moment.
     */
    private Map<String, String> options = new ArrayMap<>();
    /**
     * Page number of the last requested goods page; refreshListData sets it back to 1 and
     * onLoadMore advances it by one.
     */
    int count = 1;
    /**
     * Last mode passed to RefreshView, where true means the recommendation grid is shown.
     */
    private boolean mIsHide;
    private HomeChangeClassBean mHomeChangeClassBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.class_fragment, container, false);
        mContext = getActivity();
        mHomeBean = MyApplication.getmHomeBean();
        // All three levels start at -1, so a fresh view has no category selected until
        // refreshTitleData maps the stored ids.
        pId = -1;
        mMap.put("province", pId);
        cId = -1;
        dId = -1;
        mMap.put("city", cId);
        mMap.put("district", dId);

        // The host must be MainActivity, or this cast throws ClassCastException; its mHide flag
        // chooses the starting mode below.
        MainActivity activity = (MainActivity) getActivity();
        activity.MIUISetStatusBarLightMode(getActivity(), true);
        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        mGuessLikeRecyclerView = (RecyclerView) view.findViewById(R.id.rrl);


        mTvInput = (TextView) view.findViewById(R.id.tv_input);
        mIbLeftBack = (ImageButton) view.findViewById(R.id.ib_left_back);
        mIbNotice = (ImageButton) view.findViewById(R.id.ib_notice);
        // initView needs the views found above and mHomeBean, and RefreshView needs the adapters
        // and menu that initView builds, so this order matters.
        initView();
        RefreshView(activity.mHide);
        return view;
    }

    private void initView() {

        // Holder for the category panel; it becomes the first popup view, the one under
        // headers[0].
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.removeAllViews();
        View itemOne = View.inflate(MyApplication.getContext(), R.layout.item_class_type_one, null);
        // initListView has to run before the data and click setup, since both use the ListViews it
        // finds.
        initListView(itemOne);
        initListViewData();
        initOnItemClick();
        linearLayout.addView(itemOne);


        //公告
        mIbNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Announcement.startAnnouncement(getActivity());
            }
        });

        mIbLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                activity.selectHome();
            }
        });
        ListView salesView = new ListView(getActivity());
        salesView.setDividerHeight(0);
        salesAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(salesSorts));
        salesView.setAdapter(salesAdapter);
        // Placeholder listener; the setOnItemClickListener call further down replaces it, because
        // a ListView keeps only one item click listener.
        salesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {}
        });

        //跳转到搜索页面
        mTvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchActivity.startSearchActivity(getActivity());
            }
        });

        //分类状态下的popupView
        ListView priceView = new ListView(getActivity());
        priceView.setDividerHeight(0);
        priceAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(priceSorts));
        priceView.setAdapter(priceAdapter);
        //设置popupview集合
        popupViews.add(linearLayout);
        // With the panel added just above, the popup views follow the order of the first three
        // headers.
        popupViews.add(salesView);
        popupViews.add(priceView);
        //设置salesView的监听
        salesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Checked positions from before this tap; only one sort owns the order key at a
                // time, so choosing a sales entry resets the price check and vice versa.
                int salesPosition = salesAdapter.getCheckItemPosition();
                int pricePosition = priceAdapter.getCheckItemPosition();
                // Tapping the default sales entry: with both lists on default nothing changes;
                // with a price sort active the order key belongs to price and is left alone;
                // otherwise the sales sort was active, so it is cleared and the list reloads.
                if (position == 0) {
                    if (pricePosition == 0 && salesPosition == 0) {
                        mDropDownMenu.closeMenu();
                        return;
                    } else if (pricePosition != 0) {
                        mDropDownMenu.closeMenu();
                        return;
                    } else {
                        mDropDownMenu.setTabText(headers[1]);
                        //每次刷新recyclerview的时候都要把加载页数置为1
                        count = 1;
                        //取消排序
                        options.remove("order");
                        refreshListData();
                    }
                } else {
                    // Example: price was on 价格最高 (order "2"); tapping 销量最高 resets the price check
                    // to 0, replaces order with "1" and reloads from page 1.
                    priceAdapter.setCheckItem(0);
                    mDropDownMenu.setTabText(salesSorts[position], 4, headers[2]);
                    //请求网络数据
                    //1、销量最高
                    options.put("order", "1");
                    count = 1;
                    refreshListData();
                }
                //取消/添加字尾显示和选项高亮显示
                salesAdapter.setCheckItem(position);

                mDropDownMenu.closeMenu();
            }
        });
        //设置priceView的监听
        priceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                int salesPosition = salesAdapter.getCheckItemPosition();
                int pricePosition = priceAdapter.getCheckItemPosition();
                // Mirrors the sales handler: a default tap clears the order key only when the
                // price sort is the active one.
                if (position == 0) {
                    if (pricePosition == 0 && salesPosition == 0) {
                        mDropDownMenu.closeMenu();
                        return;
                    } else if (salesPosition != 0) {
                        mDropDownMenu.closeMenu();
                        return;
                    } else {
                        mDropDownMenu.setTabText(headers[2]);
                        //每次刷新recyclerview的时候都要把加载页数置为1
                        count = 1;
                        //取消排序
                        options.remove("order");
                        refreshListData();
                    }

                } else {
                    salesAdapter.setCheckItem(0);
                    mDropDownMenu.setTabText(priceSorts[position], 2, headers[1]);
                    //请求网络数据
                    count = 1;
                    // Position 1 sends order "2" and position 2 sends order "3"; refreshListData
                    // sets the page to 1 again on its own as well.
                    switch (position) {
                        case 1:
                            options.put("order", "2");
                            refreshListData();
                            break;
                        case 2:
                            options.put("order", "3");
                            refreshListData();
                            break;
                    }
                }
                priceAdapter.setCheckItem(position);
                mDropDownMenu.closeMenu();
            }
        });

        //RecyclerView
        mRefreshRecyclerView = new RefreshRecyclerView(getActivity());
        mRefreshRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initRecycleView(mRefreshRecyclerView);
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRefreshRecyclerView);
    }


    private void initRecycleView(RefreshRecyclerView refreshRecyclerView) {
        // Two columns scrolling vertically; this fragment is the load-more listener, so reaching
        // the end of the grid calls onLoadMore.
        GridLayoutManager lm = new GridLayoutManager(MyApplication.getContext(), 2);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(lm);
        refreshRecyclerView.addItemDecoration(new RecycleViewDivider(
                MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, 10, Color.TRANSPARENT));
        mGoodsCategoryItemAdapter = new GoodsCategoryItemAdapter(getActivity());
        refreshRecyclerView.setAdapter(mGoodsCategoryItemAdapter);
        refreshRecyclerView.setmOnLoadMoreListener(this);
    }

    /**
     * @描述 刷新联级三级
     */
    private void refreshListViewData() {
        // Redraws the panel from mMap and sends no request: the province position picks the city
        // list and the city position picks the district list, and a -1 level hides itself and the
        // levels below; when province is -1, cities keeps its earlier list.
        Integer province = mMap.get("province");
        Integer city = mMap.get("city");
        Integer district = mMap.get("district");
        if (province != -1) {
            cities = provinces.get(province).getList();
        }
        //省级
        mProvinceAdapter.setSelectedPosition(province);
        mProvinceAdapter.notifyDataSetInvalidated();
        //市级
        if (city == -1) {
            mLv_city.setVisibility(View.GONE);
            mLv_district.setVisibility(View.GONE);

        } else {
            mCityAdapter = new ListTwoAdapter(mContext, cities, city);
            mCityAdapter.notifyDataSetChanged();
            mLv_city.setAdapter(mCityAdapter);
            mLv_city.setVisibility(View.VISIBLE);
            // districts follows the chosen city, so the district adapter below lists that city's
            // children.
            districts = cities.get(city).getList();

        }
        //区县
        if (district == -1) {
            mLv_district.setVisibility(View.GONE);

        } else {
            mDistrictAdapter = new ListThreeAdapter(mContext, districts, district);
            mDistrictAdapter.notifyDataSetChanged();
            mLv_district.setAdapter(mDistrictAdapter);
            mLv_district.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @描述 根据选中的分类刷新标题和列表
     */
    private void refreshTitleData() {

        // The map holds ids, not positions: channelID plus category1 to category3, with -1 for an
        // unset level; when there is no map, channel 2 with no category is used.
        Map<String, Integer> map = ShoppingCartManager.getInstance().getMap();
        if (map == null) {
            map = new ArrayMap<>();
            map.put("channelID", 2);
            map.put("category1", -1);
            map.put("category2", -1);
            map.put("category3", -1);
        }
        Integer channelID = map.get("channelID");
        // channelID and page 1 are written before any branch, so the single request made below
        // always carries them.
        options.put("channelID", "" + channelID);
        count = 1;
        options.put("index", "" + count);
        //线上商城分类
        Integer category1 = map.get("category1");
        Integer category2 = map.get("category2");
        Integer category3 = map.get("category3");
        // Each branch turns ids into list positions by linear search. Example: category1 equals
        // the id of provinces.get(3) and category2 is -1, so mMap gets province 3, city -1,
        // district -1. When no id matches, that mMap entry keeps its earlier value.
        if (category1.intValue() == -1) {
            mMap.put("province", -1);
            mMap.put("city", -1);
            mMap.put("district", -1);
        } else if (category2.intValue() == -1) {
            for (int i = 0; i < provinces.size(); i++) {
                int id = provinces.get(i).getId();
                if (category1.intValue() == id) {
                    mMap.put("province", i);
                    mMap.put("city", -1);
                    mMap.put("district", -1);
                }
            }
        } else if (category3.intValue() == -1) {
            for (int i = 0; i < provinces.size(); i++) {
                int id = provinces.get(i).getId();
                if (category1.intValue() == id) {
                    mMap.put("province", i);
                    mMap.put("city", -1);
                    mMap.put("district", -1);
                    cities = provinces.get(i).getList();
                }
            }
            // cities here is the child list of the matched province, or the list from before when
            // no province matched.
            for (int j = 0; j < cities.size(); j++) {
                int id = cities.get(j).getId();
                if (category2.intValue() == id) {
                    mMap.put("city", j);
                    mMap.put("district", -1);
                }
            }
        } else {
            for (int i = 0; i < provinces.size(); i++) {
                int id = provinces.get(i).getId();
                if (category1.intValue() == id) {
                    mMap.put("province", i);
                    mMap.put("city", -1);
                    mMap.put("district", -1);
                    cities = provinces.get(i).getList();
                }
            }
            for (int j = 0; j < cities.size(); j++) {
                int id = cities.get(j).getId();
                if (category2.intValue() == id) {
                    mMap.put("city", j);
                    mMap.put("district", -1);
                    districts = cities.get(j).getList();
                }
            }
            for (int k = 0; k < districts.size(); k++) {
                int id = districts.get(k).getId();
                if (category3.intValue() == id) {
                    mMap.put("district", k);
                }
            }
        }
        Integer province = mMap.get("province");
        Integer city = mMap.get("city");
        Integer district = mMap.get("district");
        // Later panel clicks save pId and cId beside their own level, so they follow this path.
        pId = province;
        cId = city;
        // Every path below makes exactly one refreshListData call: one for no category, one for a
        // province only, one for a city, or one for a district.
        if (province == -1 && city == -1 && district == -1) {
            mLv_city.setVisibility(View.GONE);
            mLv_district.setVisibility(View.GONE);
            // With no category the tab shows the channel name and the category filter is removed;
            // a channel id other than 1, 2 or 3 leaves both the tab text and the filter as they
            // were.
            if (channelID == 2) {
                mDropDownMenu.setTabText("线上商城", 0);
                options.remove("categoryIdstring");
            } else if (channelID == 1) {
                options.remove("categoryIdstring");
                mDropDownMenu.setTabText("购物券商区", 0);
            } else if (channelID == 3) {
                options.remove("categoryIdstring");
                mDropDownMenu.setTabText("促销区", 0);
            }
            mProvinceAdapter.setSelectedPosition(province);
            refreshListData();
            mDropDownMenu.closeMenu();
        } else {
            //省级
            mProvinceAdapter.setSelectedPosition(province);
            mProvinceAdapter.notifyDataSetInvalidated();

            //市级
            if (city == -1) {
                mLv_city.setVisibility(View.GONE);
                mLv_district.setVisibility(View.GONE);
                // Only the province is set, so its id becomes the category filter and its title
                // the tab text.
                options.put("categoryIdstring", "" + provinces.get(province).getId());
                mDropDownMenu.setTabText(provinces.get(province).getTitle(), 0);
                refreshListData();
                mDropDownMenu.closeMenu();
            } else {
                mCityAdapter = new ListTwoAdapter(mContext, cities, city);
                mCityAdapter.notifyDataSetChanged();
                mLv_city.setAdapter(mCityAdapter);
                mLv_city.setVisibility(View.VISIBLE);
            }
            //区县
            if (district == -1) {
                // City set but district not: filter by the city's id. When city is also -1, the
                // province branch above has already made the request.
                if (city != -1) {
                    String title = cities.get(city).getTitle();
                    options.put("categoryIdstring", "" + cities.get(city).getId());
                    mDropDownMenu.setTabText(title, 0);
                    refreshListData();
                    mDropDownMenu.closeMenu();
                }
                mLv_district.setVisibility(View.GONE);
            } else {
                mDistrictAdapter = new ListThreeAdapter(mContext, districts, district);
                mDistrictAdapter.notifyDataSetChanged();
                // A set district means filtering by its id, with the district list shown open
                // under the chosen city.
                options.put("categoryIdstring", "" + districts.get(district).getId());
                mDropDownMenu.setTabText(districts.get(district).getTitle(), 0);
                refreshListData();
                mDropDownMenu.closeMenu();
                mLv_district.setAdapter(mDistrictAdapter);
                mLv_district.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * @描述 初始化ListView数据
     */
    private void initListViewData() {

        // Requires at least one top-level class whose first entry has at least one child, because
        // the defaults below read index 0 at each level.
        provinces = mHomeBean.getClassX();
        //设置第一级adapter
        mProvinceAdapter = new ListOneAdapter(mContext, provinces);
        mLv_province.setDividerHeight(0);
        mLv_province.setAdapter(mProvinceAdapter);
        //默认显示第一组
        cities = provinces.get(0).getList();

        //设置第二级adapter
        mCityAdapter = new ListTwoAdapter(mContext, cities, 0);
        mLv_city.setDividerHeight(0);
        mLv_city.setAdapter(mCityAdapter);

        //默认显示第一组
        districts = cities.get(0).getList();
        //设置第三级adapter
        mDistrictAdapter = new ListThreeAdapter(mContext, districts, 0);
        mLv_district.setDividerHeight(0);
        mLv_district.setAdapter(mDistrictAdapter);
    }

    /**
     * @描述 初始化ListView
     */
    private void initListView(View itemOne) {

        mLv_province = (ListView) itemOne.findViewById(R.id.lv_shopping_mall_one);
        mLv_city = (ListView) itemOne.findViewById(R.id.lv_shopping_mall_two);
        mLv_district = (ListView) itemOne.findViewById(R.id.lv_shopping_mall_three);
        mViewOne = itemOne.findViewById(R.id.view_one);
        mViewTwo = itemOne.findViewById(R.id.view_two);
        mViewThree = itemOne.findViewById(R.id.view_three);

    }

    private void initOnItemClick() {

        // A province click commits to mMap only when the province has no cities; otherwise it just
        // opens the city list, and pId waits for a deeper click to be saved.
        mLv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapter, View view, int position, long id) {
                //修改Adapter里的postion，使其有选中效果
                mProvinceAdapter.setSelectedPosition(position);
                mProvinceAdapter.notifyDataSetInvalidated();
                //根据选中的省份，修改市级的数据
                HomeBeanItem proItem = (HomeBeanItem) mProvinceAdapter.getItem(position);

                cities = proItem.getList();

                //隐藏第三个ListView
                mLv_district.setVisibility(View.GONE);
                mViewThree.setVisibility(View.GONE);
                //记录选中的省级位置
                pId = position;

                //如果没有市区直接跳出去
                if (cities.size() == 0) {

                    // Panel clicks always query channel 2, whatever channel refreshTitleData set
                    // earlier.
                    options.put("categoryIdstring", "" + proItem.getId());
                    options.put("channelID", "2");
                    refreshListData();
                    mDropDownMenu.setTabText(provinces.get(position).getTitle());
                    mDropDownMenu.closeMenu();
                    mMap.put("province", position);
                    cId = -1;
                    dId = -1;
                    mMap.put("city", cId);
                    mMap.put("district", dId);
                } else {
                    mCityAdapter = new ListTwoAdapter(mContext, cities);
                    mCityAdapter.notifyDataSetChanged();
                    mLv_city.setAdapter(mCityAdapter);
                    mLv_city.setVisibility(View.VISIBLE);
                    mViewTwo.setVisibility(View.VISIBLE);
                }
            }
        });
        //市级
        mLv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapter, View view, int position, long id) {
                //修改Adapter里的postion，使其有选中效果
                mCityAdapter.setSelectedPosition(position);
                mCityAdapter.notifyDataSetInvalidated();
                //根据选中的市，修改区县的数据
                HomeBeanItem.ListBeanX proItem = (HomeBeanItem.ListBeanX) mCityAdapter.getItem(position);
                districts = proItem.getList();
                //如果没有区县直接跳出去
                cId = position;
                // A city without districts is a leaf: its id becomes the filter, its title the tab
                // text, and the whole path pId, position, -1 goes into mMap.
                if (districts.size() == 0) {

                    options.put("categoryIdstring", "" + proItem.getId());
                    options.put("channelID", "2");
                    refreshListData();
                    mDropDownMenu.setTabText(cities.get(position).getTitle());
                    // pId comes from the last province click or from refreshTitleData, so it names
                    // the province whose cities are on screen.
                    mMap.put("province", pId);
                    mMap.put("city", position);
                    dId = -1;
                    mMap.put("district", dId);
                    mDropDownMenu.closeMenu();

                } else {
                    mDistrictAdapter = new ListThreeAdapter(mContext, districts);
                    mDistrictAdapter.notifyDataSetChanged();
                    mLv_district.setAdapter(mDistrictAdapter);
                    mLv_district.setVisibility(View.VISIBLE);
                    mViewThree.setVisibility(View.VISIBLE);
                }
            }
        });
        //区县
        mLv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A district is always a leaf, so each click filters by its id and saves the full path
            // pId, cId, position into mMap.
            @Override
            public void onItemClick(AdapterView adapter, View view, int position, long id) {
                //修改Adapter里的postion，使其有选中效果
                mDistrictAdapter.setSelectedPosition(position);
                mDistrictAdapter.notifyDataSetInvalidated();
                mDropDownMenu.setTabText(districts.get(position).getTitle());
                HomeBeanItem.ListBeanX.ListBean proItem = (HomeBeanItem.ListBeanX.ListBean) mDistrictAdapter.getItem(position);
                //刷新列表
                options.put("categoryIdstring", "" + proItem.getId());
                options.put("channelID", "2");
                refreshListData();
                dId = position;
                mMap.put("district", position);
                mMap.put("city", cId);
                mMap.put("province", pId);
                mDropDownMenu.closeMenu();
            }
        });

    }

    /**
     * @描述 订阅事件,刷新三级列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // The event's contents are not read; the panel is redrawn from mMap, which hides any
        // levels opened by clicks that never reached a leaf.
        refreshListViewData();
    }

    /**
     * @描述 接收包邮选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessagePackageMail event) {
        //标记按下包邮
        count = 1;
        // Free shipping adds assumer=1 and turning it off removes the key; either way the list
        // reloads from page 1 with the other filters kept.
        if (event.isPackageMail()) {
            options.put("assumer", "1");
        } else {
            options.remove("assumer");
        }
        refreshListData();
    }

    /**
     * @描述 刷新列表数据
     */
    private void refreshListData() {
        //商品全部刷新点击过后一律就从1开始加载
        count = 1;
        // A full refresh always starts at page 1 and writes index before the request, so later
        // load-more pages count on from here.
        options.put("index", "" + count);

        // One loading dialog is created on first use and shown again on later calls; both
        // callbacks close it.
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "加载中...");
        } else {
            mWeiboDialog.show();
        }
        System.out.println("refreshListData开始请求!");
        // A new Retrofit client and service are built for each request; the call runs
        // asynchronously and, on Android, Retrofit delivers the callbacks on the main thread.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://www.shop.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //新建 goodsListAPI 接口类
        GoodsListAPI goodsListAPI = retrofit.create(GoodsListAPI.class);
        //调用接口方法获取商品列表
        Call<GoodsListModel> call = goodsListAPI.getGoodsListData(options);
        //访问服务器放入队列中
        call.enqueue(new Callback<GoodsListModel>() {
            @Override
            public void onResponse(Call<GoodsListModel> call, Response<GoodsListModel> response) {
                //请求成功则更新列表
                // An HTTP error status comes with no body.
                boolean success = response.body() != null && response.body().isSuccess();
                if (success) {
                    mGoodsListModel = MyApplication.getGoodsListModel();
                    // The shared list is cleared and refilled in place, so anything holding this
                    // same list object sees the new page.
                    mGoodsListModel.getList().clear();
                    mGoodsListModel.getList().addAll(response.body().getList());
                    MyApplication.setGoodsListModel(mGoodsListModel);
                    System.out.println("mGoodsListModel" + mGoodsListModel);
                    mRefreshRecyclerView.getAdapter().notifyDataSetChanged();
                    //不足20个时隐藏上拉加载
                    if (mGoodsListModel.getList().size() < 20) {
                        // Example: a refresh that returns 12 items hides the load-more footer; 20
                        // or more leaves the footer as it was.
                        mRefreshRecyclerView.mFooterView.setVisibility(View.GONE);
                    }

                }

                // Closed on every response, whether or not it succeeded.
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(Call<GoodsListModel> call, Throwable t) {
                // On failure the previous list stays on screen and count is already 1.
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes an open popup so it is not left covering the content when the fragment comes
        // back.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so events posted while the fragment is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    //切换推荐页面与分类页面
    public void RefreshView(boolean hide) {
        // true shows the recommendation grid with the filter bar hidden; false clears free
        // shipping and sort, then restores category and channel from ShoppingCartManager and
        // reloads.
        mIsHide = hide;
        if (mIsHide) {//true推荐页面
            loadGuessLikeData();
            mDropDownMenu.setVisibility(View.GONE);
        } else {
            //重置包邮和排序条件
            options.remove("assumer");
            options.remove("order");
            mDropDownMenu.setVisibility(View.VISIBLE);
            refreshTitleData();
        }

    }

    private void loadGuessLikeData() {

        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "加载中...");
        } else {
            mWeiboDialog.show();
        }
        String url = "https://www.shop.example/mobile/recommend";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                mGuessLikeBean = gson.fromJson(response, GuessLikeBean.class);
                // A null parse result, or one without success, leaves the recommendation grid as
                // it was.
                if (mGuessLikeBean != null) {
                    if (mGuessLikeBean.isSuccess()) {
                        //设置推荐列表
                        initGuessLikeRecyclerView();
                    }
                }

                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }
        });

    }

    private void initGuessLikeRecyclerView() {

        // Rebuilt on each visit with a new adapter over the latest bean.
        GridLayoutManager lm = new GridLayoutManager(MyApplication.getContext(), 2);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mGuessLikeRecyclerView.setLayoutManager(lm);
        // One divider: the list is set up again on each visit.
        if (mGuessLikeRecyclerView.getItemDecorationCount() == 0) {
            mGuessLikeRecyclerView.addItemDecoration(new RecycleViewDivider(
                    MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, 10, Color.TRANSPARENT));
        }
        GuessLikeRecyclerAdapter guessLikeRecyclerAdapter = new GuessLikeRecyclerAdapter(getActivity(), mGuessLikeBean);
        mGuessLikeRecyclerView.setAdapter(guessLikeRecyclerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // Example: after a refresh count is 1, so this asks for page 2; if that page fails,
        // goodsListData puts count back to 1.
        count = count + 1;
        goodsListData(count);
    }

    /**
     * The parameter shadows the field, which onLoadMore has already advanced. New items are
     * appended to the shared list, and the footer is hidden whatever the result; a failed or
     * unsuccessful page steps the field back, so the next load-more asks for it again.
     */
    private void goodsListData(int count) {

        // Only index changes, so the next page uses the same filters and sort as the last refresh.
        options.put("index", "" + count);
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "加载中...");
        } else {
            mWeiboDialog.show();
        }
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://www.shop.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //新建 goodsListAPI 接口类
        GoodsListAPI goodsListAPI = retrofit.create(GoodsListAPI.class);
        //调用接口方法获取商品列表
        Call<GoodsListModel> call = goodsListAPI.getGoodsListData(options);
        //访问服务器放入队列中
        call.enqueue(new Callback<GoodsListModel>() {
            @Override
            public void onResponse(Call<GoodsListModel> call, Response<GoodsListModel> response) {
                //请求成功则追加数据
                // An HTTP error status comes with no body.
                boolean success = response.body() != null && response.body().isSuccess();
                if (success) {
                    // The new page is appended after the ones already loaded, so earlier pages
                    // keep their order ahead of it.
                    mGoodsListModel = MyApplication.getGoodsListModel();
                    //现有list加上新加载的list
                    mGoodsListModel.getList().addAll(response.body().getList());
                    MyApplication.setGoodsListModel(mGoodsListModel);

                } else {
                    // The qualified name is the field; the bare count is the parameter, which
                    // still holds the failed page number.
                    ClassFragment.this.count = count - 1;
                }
                //隐藏加载更多
                mRefreshRecyclerView.hideFooterView();
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(Call<GoodsListModel> call, Throwable t) {
                ClassFragment.this.count = count - 1;
                mRefreshRecyclerView.hideFooterView();
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            }
        });

    }

}

/*
 * Binds shopping cart rows from the shared goodsInfos list in the ShoppingCartManager singleton,
 * and keeps that list, the server and the owning ShoppingFragment in step as rows are edited.
 * Checking a row writes the flag into its bean and has the fragment recompute the total;
 * unchecking also clears the fragment's select-all box without firing its listener. Changing the
 * stepper posts the new quantity to the cart update endpoint and stores it in the bean only once a
 * response arrives. Deleting asks for confirmation, posts to the delete endpoint and, on a
 * successful reply, removes the item from the manager and calls the fragment's emptyTextView.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.bumptech.glide.Glide;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.bean.ShoppingCartListBean;
import com.zalvitor.zhongleyi.ui.fragment.ShoppingFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Fragment----RecyclerView的适配器
 */
public class ShoppingFragmentShopCartListAdapter extends RecyclerView.Adapter {

	/**
	 * The fragment owns the running total and the select-all box, so rows call back into it after
	 * each change.
	 */
	private ShoppingFragment mFragment;
	/**
	 * Used only as the context of the delete confirmation dialog.
	 */
	private Activity mActivity;

	public ShoppingFragmentShopCartListAdapter(ShoppingFragment fragment, Activity activity) {
		mFragment = fragment;
		mActivity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 这里加载布局,
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_fragment_rv_product_list, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.setData(position);
	}

	@Override
	public int getItemCount() {
		// The count is read from the singleton's list on every call and no copy is held here, so
		// changes to goodsInfos decide how many rows appear.
		return ShoppingCartManager.getInstance().goodsInfos.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		private CheckBox mCbChecked;
		private ImageButton mIbDelete;
		private ImageView mIvGoods;
		private TextView mTvTitle;
		private TextView mTvYiwu;
		private TextView mTvCategory;
		private TextView mTvPayment;
		private TextView mTvPrice;
		private SnappingStepper mStepper;
		private TextView mTvSum;

		MyViewHolder(View view) {
			super(view);
			mCbChecked = ButterKnife.findById(view, R.id.cb_checked);
			mIbDelete = ButterKnife.findById(view, R.id.ib_delete);
			mIvGoods = ButterKnife.findById(view, R.id.iv_goods);
			mTvTitle = ButterKnife.findById(view, R.id.tv_title);
			mTvYiwu = ButterKnife.findById(view, R.id.tv_yiwu);
			mTvCategory = ButterKnife.findById(view, R.id.tv_category);
			mTvPayment = ButterKnife.findById(view, R.id.tv_payment);
			mTvPrice = ButterKnife.findById(view, R.id.tv_price);
			mStepper = ButterKnife.findById(view, R.id.stepper);
			mTvSum = ButterKnife.findById(view, R.id.tv_sum);
		}

		public void setData(int position) {
			// The bean is final so the listeners set below write back into this exact cart entry,
			// while each rebind replaces those listeners with ones for the new entry.
			final ShoppingCartListBean.ShopCartBean recordsBean = ShoppingCartManager.getInstance().goodsInfos.get(position);
			int priceType = recordsBean.getPriceType();
			// The second amount is hidden on every bind; only type 12 shows it, with the cash
			// price in mTvPrice and the points in mTvSum.
			mTvSum.setVisibility(View.GONE);
			// Each known price-type code picks the label and whether the price or the point value
			// fills mTvPrice; an unknown code leaves both views as the recycled row had them.
			if (priceType == 9) {
				mTvPayment.setText("消费券: ");
				mTvPrice.setText(recordsBean.getPoint() + "");
			} else if (priceType == 12) {
				mTvPayment.setText("现金+乐豆: ");
				mTvSum.setVisibility(View.VISIBLE);
				mTvPrice.setText(recordsBean.getPrice() + "");
				mTvSum.setText(": " + recordsBean.getPoint());
			} else if (priceType == 13) {
				mTvPayment.setText("乐豆: ");
				mTvPrice.setText(recordsBean.getPoint() + "");
			} else if (priceType == 26) {
				mTvPayment.setText("现金: ");
				mTvPrice.setText(recordsBean.getPrice() + "");
			} else if (priceType == 28) {
				mTvPayment.setText("购水券: ");
				mTvPrice.setText(recordsBean.getPoint() + "");
			}
			boolean checked = recordsBean.isChecked();
			// 复用的条目上还挂着上一个商品的监听, 先移除再设置选中状态
			mCbChecked.setOnCheckedChangeListener(null);
			mCbChecked.setChecked(checked);
			mCbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					recordsBean.setChecked(isChecked);
					// The total is recomputed after the bean is updated, so the fragment reads the
					// new flag.
					mFragment.refreshTotalSum();
					//如果此条目未选中则需取消全选框的选中状态
					if (!isChecked) {
						// Only unchecking clears select-all. Checking every row does not set it
						// here. Its listener is off meanwhile, as it would uncheck every row.
						mFragment.mCbQuanXuan.setOnCheckedChangeListener(null);
						mFragment.mCbQuanXuan.setChecked(isChecked);
						mFragment.mCbQuanXuan.setOnCheckedChangeListener(mFragment.mQuanXuanListener);
					}
				}
			});
			mTvCategory.setText(recordsBean.getCategory2());
			mTvYiwu.setText(recordsBean.getCategory1());
			mTvTitle.setText(recordsBean.getTitle());

			// The stepper starts at the bean's stored quantity and cannot go below 1.
			mStepper.setValue(recordsBean.getQuantity());
			mStepper.setMinValue(1);
			// A new listener bound to this row's bean replaces the previous one on every bind.
			mStepper.setOnValueChangeListener(new SnappingStepperValueChangeListener() {
				@Override
				public void onValueChange(View view, int newValue) {
					// 联网更新购物车中该商品的数量, 失败时恢复原数量
					String url = "https://www.shop.example" + "/mobile/shopcart.update";
					// The request sends the cart entry id and the new count as form strings, and
					// the bean's quantity stays unchanged until a reply arrives.
					OkHttpUtils
							.post()
							.url(url)
							.addParams("idstring", "" + recordsBean.getId())
							.addParams("goodsNumstring", "" + newValue)
							.build()
							.execute(new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									Toast.makeText(MyApplication.getContext(), "网络崩溃了哦！", Toast.LENGTH_SHORT).show();
									// Reverts to the bean's quantity, the last one the server
									// took.
									mStepper.setValue(recordsBean.getQuantity());
								}

								@Override
								public void onResponse(String response, int id) {
									// Any response that reaches this callback stores newValue in
									// the bean and recomputes the total; the body is not read.
									recordsBean.setQuantity(newValue);
									mFragment.refreshTotalSum();
								}
							});
				}
			});
			// Backslashes in the stored image path become slashes before Glide loads it, as in the
			// other adapters.
			String url = "http://www.shop.example" + recordsBean.getImgurl();
			url = url.replace("\\", "/");
			Glide.with(MyApplication.getContext()).load(url).into(mIvGoods);
			mIbDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("信息");
					builder.setMessage("确定要删除吗?");
					// The positive button carries the cancel label and only closes the dialog; the
					// negative button carries the confirm label and starts the delete.
					builder.setPositiveButton("取消", null);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Delete(recordsBean);
						}
					});
					builder.show();
				}
			});
		}

		/**
		 * 联网删除购物车中的商品
		 * @param recordsBean
		 */
		private void Delete(final ShoppingCartListBean.ShopCartBean recordsBean) {
			// Only the cart entry id is sent, and nothing local changes until the server answers.
			String url = "https://www.shop.example" + "/mobile/shopcart.delete";
			OkHttpUtils
					.post()
					.url(url)
					.addParams("idstring", "" + recordsBean.getId())
					.build()
					.execute(new StringCallback() {
						// A network failure says so and leaves the cart unchanged.
						@Override
						public void onError(Call call, Exception e, int id) {
							Toast.makeText(MyApplication.getContext(), "网络崩溃了哦！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// The reply must be JSON with a boolean "success" and a string
								// "message"; a missing key or malformed body raises JSONException,
								// which is only printed, so the row stays and no toast appears.
								boolean success = jsonObject.getBoolean("success");
								String message = jsonObject.getString("message");
								// On success the server's message is shown, then the entry is
								// removed from the manager by id and the fragment refreshes; on
								// failure only the message is shown and the cart is unchanged.
								if(success){
									Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
									//从本地购物车数据中移除
									ShoppingCartManager.getInstance().deleteGoodsId(recordsBean.getId());
									//刷新列表数据到UI
									mFragment.emptyTextView();
								}else{
									Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}
}

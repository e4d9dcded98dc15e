/*
 * Backs a RecyclerView list of announcements in which each row shows one record's title, and
 * tapping a row opens the notice detail screen with that record's content. The records list is
 * taken from the notice bean at construction and can be extended with addRecords. Binding, the
 * click handler and the view holder all read that same list by position.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.activity.NoticeDetails;
import com.zalvitor.zhongleyi.ui.bean.NoticeBean;

import java.util.List;

/**
 * @describe 公告列表适配器
 */

public class AnnouncementotNiceAdapter extends RecyclerView.Adapter {
    private NoticeBean mNoticeBean;
    private Context mContext;
    /**
     * List object returned by the bean's getAnnouncement; every bind and getItemCount read from it
     * directly.
     */
    private List<NoticeBean.AnnouncementBean> mRecords;

    public List<NoticeBean.AnnouncementBean> getRecords() {
        return mRecords;
    }

    /**
     * Appends in place and does not notify the RecyclerView, so the caller must call a notify
     * method before the new rows appear; if the bean returned no list, mRecords is null and this
     * throws.
     */
    public void addRecords(List<NoticeBean.AnnouncementBean> records) {
        mRecords.addAll(records);
    }

    public AnnouncementotNiceAdapter(Context context, NoticeBean noticeBean) {
        this.mNoticeBean = noticeBean;
        this.mContext = context;
        mRecords = mNoticeBean.getAnnouncement();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.announcement_notice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Content is read at bind time and captured by the listener, so a tap opens the record
        // bound to this holder; the listener is set again on every bind because holders are
        // recycled across positions.
        final String content = mRecords.get(position).getContent();
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示详情页
                NoticeDetails.startNoticeDetails(mContext, content);
            }
        });
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so a bean without announcements gives an empty list.
        return (mRecords != null && mRecords.size() != 0) ? mRecords.size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageButton mIbNext;
        TextView mTvTitle;
        TextView mTvTime;

        MyViewHolder(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mIbNext = (ImageButton) view.findViewById(R.id.ib_next);
        }

        public void setData(int position) {
            NoticeBean.AnnouncementBean announcementBean = mRecords.get(position);
            mTvTitle.setText(announcementBean.getTitle());
        }
    }

}

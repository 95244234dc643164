/*
 * Shows one row per month of diary entries, with the month label, entry count and total money, and
 * lets the user expand a month into a nested list of that month's entries fetched from the server.
 * Every row shares one nested DetailAdapter, so only one month's entries are held at a time.
 * Tapping a month header hides the nested lists expanded earlier, rebinds the shared adapter and
 * fetches that month. Tapping a nested entry opens the editor for its log type; long-pressing it
 * asks to delete it, and a successful delete updates the parent month's total and count through
 * the index field.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.diary.AccidentActivity;
import com.ixvotec.carbrother.activity.diary.AccountActivity;
import com.ixvotec.carbrother.activity.diary.AddOilActivity;
import com.ixvotec.carbrother.activity.diary.BrushupActivity;
import com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity;
import com.ixvotec.carbrother.activity.diary.MaintenRepairActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.DetailBean;
import com.ixvotec.carbrother.bean.LogDetailBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.fragment.diary.DiaryDetailFragment;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.AndroidUtils;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LogDetailAdapter extends BaseAdapter {
    /**
     * One nested adapter is reused by every month row, and it holds the entries of whichever month
     * was expanded last.
     */
    private DetailAdapter mAdapter;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This is the position of the month whose header was tapped last, and it is -1 until the first
     * tap; deleteItemFromNet adjusts the total and count of the month at this position.
     */
    private int index = -1;
    private List<LogDetailBean.Detail> list;
    /**
     * Nested list views are added here after each successful fetch, and setViewsInVisble hides
     * them before another month expands. Because a view is added on every successful fetch, the
     * same view can be listed more than once.
     */
    private List<View> views;

    public LogDetailAdapter(Context mContext){
        this.mContext = mContext;
        views = new ArrayList<View>();
        inflater = LayoutInflater.from(mContext);
        list = new ArrayList<LogDetailBean.Detail>();
        mAdapter  = new DetailAdapter(mContext);
    }

    /**
     * The new months are appended to the current ones; call clear first to start from an empty
     * list.
     */
    public void addDatas(List<LogDetailBean.Detail> data){
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LogDetailBean.Detail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_log_detail,null);
            holder.month = (TextView) convertView.findViewById(R.id.month);
            holder.monthDetail = (TextView) convertView.findViewById(R.id.monthDetail);
            holder.logNumber = (TextView) convertView.findViewById(R.id.logNumber);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.lv = (ListView) convertView.findViewById(R.id.lv);
            holder.lv_detail = (LinearLayout) convertView.findViewById(R.id.lv_detail);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.month.setText(list.get(position).month);
        holder.monthDetail.setText(list.get(position).month);
        holder.logNumber.setText(list.get(position).lognum + mContext.getResources().getString(R.string.diary_times));
        holder.money.setText(mContext.getResources().getString(R.string.money_mark) + list.get(position).money);

        // The position is stored on the nested list and the nested list is stored on the header,
        // so the click handler can recover both from the clicked view after the row is recycled.
        holder.lv.setTag(position);
        holder.lv_detail.setTag(holder.lv);

        // Every bind starts collapsed, so a recycled row never shows another month's expanded
        // entries.
        holder.lv.setVisibility(View.GONE);
        holder.lv_detail.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ListView view = (ListView) v.getTag();
                int p = (Integer) view.getTag();
                index = p;
                String m = getItem(p).month;
                //点击后将其他的listview隐藏
                setViewsInVisble();
                view.setAdapter(mAdapter);
                // The month label is turned into the path form by replacing 年 with a dash and
                // dropping 月, so a label of the form YYYY年MM月 becomes YYYY-MM.
                getDataFromNet(view, m.replace("年", "-").replace("月", ""));
            }

        });

        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is read from the shared nested adapter, which holds the entries of the
                // month expanded last.
                DetailBean.Detail detail = mAdapter.getItem(position);
                Intent intent = new Intent();
                // Each of the six fixed log-type labels selects its own editor activity, and a
                // type that matches none of them leaves no target class set.
                if("记账".equals(detail.logtype)){
                    intent.setClass(mContext,AccountActivity.class);
                }else if("加油".equals(detail.logtype)){
                    intent.setClass(mContext,AddOilActivity.class);
                }else if("维修保养".equals(detail.logtype)){
                    intent.setClass(mContext,MaintenRepairActivity.class);
                }else if("美容改装".equals(detail.logtype)){
                    intent.setClass(mContext,BrushupActivity.class);
                }else if("购买保险".equals(detail.logtype)){
                    intent.setClass(mContext,BuyInsuranceActivity.class);
                }else if("汽车出险".equals(detail.logtype)){
                    intent.setClass(mContext,AccidentActivity.class);
                }

                Bundle bundle = new Bundle();
                // The editor receives the car number, car id and log id under these keys.
                bundle.putString("carNumber", detail.carnumber);
                bundle.putInt("carId", detail.carid);
                bundle.putInt("logid", detail.logid);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        holder.lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                final DetailBean.Detail detail = mAdapter.getItem(position);
                OFAlertDialog alert = new OFAlertDialog(mContext);
                alert.setTitles(R.string.warn);
                alert.setMessage("将删除 "+detail.logtype+" 日志");
                alert.setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      // The fee is parsed before the request is sent, so a non-numeric fee throws
                      // NumberFormatException inside this click handler.
                      deleteItemFromNet(view, String.valueOf(detail.logid),position,Float.parseFloat(detail.fee));
                    }
                });

                alert.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                alert.show();
                // Returning true consumes the long press so that the item click does not also
                // fire.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Hides each nested list recorded in views that is still visible; a row that was never
     * expanded with data is not in that list.
     */
    private void setViewsInVisble(){
        for(View view : views){
            if(view.getVisibility() == View.VISIBLE){
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从网络加载日志数据
     * @param listView
     * @param m
     */
    private void getDataFromNet(final ListView listView, String m){
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        // The request also carries the current value of DiaryDetailFragment.vType as the parameter
        // t.
        params.put("t",String.valueOf(DiaryDetailFragment.vType));

        // The path is log/<car id>/month/<month>, with the car id taken from ConfigManager.
        DiaryManager.instance().getRespondInfo(
                mContext,
                true,
                "log/" + ConfigManager.getCarId() + "/month/" + m,
                params,
                DetailBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                      DetailBean bean = (DetailBean) object;
                      if(bean != null){
                          // A missing or empty result leaves the nested list hidden and keeps it
                          // out of views.
                          if(bean.data!= null && bean.data.size() > 0){
                              views.add(listView);
                              listView.setVisibility(View.VISIBLE);
                              ViewGroup.LayoutParams params = listView.getLayoutParams();
                              // The nested list sits inside a list row, so its height is set to
                              // the entry count times 61dp; e.g. 3 entries give 183dp converted to
                              // pixels.
                              params.height = bean.data.size()*AndroidUtils.dip2px(mContext, 61.0F);
                              mAdapter.setDatas(bean.data);
                              listView.setLayoutParams(params);
                          }
                      }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    }
                }
                );
    }

    /**
     * 从网络删除单条日志数据
     * @param view,params
     */
    private void deleteItemFromNet(final View view, String params, final int position, final float fee){
        DiaryManager.instance().deleteRespondInfo(
                mContext,
                true,
                "log/",
                params,
                BaseRequestBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Toast.makeText(mContext, "已删除",Toast.LENGTH_SHORT).show();
                        // The entry is removed from the shared nested adapter by the position
                        // captured when the item was long-pressed.
                        mAdapter.delItem(position);
                        // view is the long-pressed entry row, so only that row is hidden here, not
                        // the nested list.
                        view.setVisibility(View.GONE);
                        // The fee is subtracted from the month's total and one from its count;
                        // e.g. a total of "500" and a fee of 120 give "380.0", because the float
                        // form keeps the decimal.
                        getItem(index).money = String.valueOf(Float.parseFloat(getItem(index).money) - fee);
                        getItem(index).lognum = String.valueOf(Integer.parseInt(getItem(index).lognum) - 1);
                        // Redrawing rebinds the month rows, and each bind collapses its nested
                        // list, so the expanded month closes after a delete.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    class ViewHolder{
        public TextView logNumber,money,month,monthDetail;
        public ListView lv;
        public LinearLayout lv_detail;
    }
}
